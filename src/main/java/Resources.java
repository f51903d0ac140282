/**
 * The resource path behind every index GameCanvas reads; a slot nothing reads stays null.
 */
public final class Resources {
    /**
     * Every later index shifts if an entry is inserted or removed, so entries change in place.
     * Since the story screens are read at 58 + stage and 59 + stage, stage must stay within 0 to
     * 3.
     */
    public static String[] paths = {
        // 0-7: the characters' animation files
        "/role0.ani", "/role1.ani", "/role2.ani", "/role3.ani", "/role4.ani", "/role5.ani", "/role6.ani", "/role7.ani",
        "/table.png", "/select_title.png", null, null, "/panel.png", "/pause_menu.png", "/pause_labels.png", "/cards.png",
        "/background.png", "/select_frame.png", "/portrait_frame.png", "/menu_title.png", "/lose_label.png", null, null, "/tile.png",
        "/result_right.png", "/shop_cursor.png", "/shop_items.png", "/arrow.png", null,
        // 29-36: the characters' portraits
        "/role0.png", "/role1.png", "/role2.png", "/role3.png", "/role4.png", "/role5.png", "/role6.png", "/role7.png",
        "/rival_highlight.png", "/trumps.png", null, null, "/result_left.png", "/menu_bar.png", "/menu_arrows.png", "/portrait_highlight.png",
        "/loading.png", "/hint.png", null, "/turn.png", null, "/select_bar.png", "/cursor.png", null,
        "/score_digits.png", "/level_digits.png", null, "/start_hint.png", "/names.png",
        // 58-62: the story screens, read from 58 + stage and 59 + stage
        "/story0.png", "/story1.png", "/story2.png", "/story3.png", "/story4.png",
        "/level_up.png", null, "/lose_title.png", "/shop_title.png", "/music.mid", "/story.txt", "/item0.png", "/item1.png",
        "/block.png", "/win_title.png", "/win_label.png", "/select_labels.png", "/menu_labels.png" };
}
