/*
 * Chooses and checks plays for four seats whose hands are PileSets of five card piles, and keeps
 * each hand's per-pile count arrays in step with those piles. countKinds and the count arrays
 * describe a pile as 20 ordered slots; the scan helpers find singles, pairs and runs of
 * consecutive pairs in them, and kindSlot turns a slot into a comparable value. playTurn picks the
 * play for players[seat]: phase 0 opens and records the plan (0 single, 1 pair, 2 run, 3
 * combination) in the shared fields, and phases 1 to 3 follow that plan by marking cards.
 * evaluateDiscard instead judges cards already marked in a hand against the same shared state.
 * Both commit through finishTurn, which records, scores and removes the marked cards and advances
 * seat and phase, while markCandidates and finish separately mark suggested cards and set
 * levelRank.
 */
import java.util.Vector;

public final class MahjongAi 
{
   /**
    * Shared state for one round of plays. phase counts plays since the opening, and playTurn
    * handles 0 to 3. seat is whose turn it is, suit is the led pile index, and plan is the
    * opening's shape: 0 single, 1 pair, 2 run of pairs or 3 combination. target is the card count
    * a play must have, runLength a run's length in pairs, minSum the pairs in a combination, and
    * singleCount and pairCount its loose singles and pairs. bestScore and bestSeat hold the
    * strongest play so far and who made it, and followers compare kindSlot values against
    * bestScore.
    */
   public int plan,target,suit,runLength,seat,phase,bestScore,bestSeat,discardTotal,state,cursor,firstVisible,singleCount,pairCount,minSum,currentPlayer,ourLevel,theirLevel,levelRank,trumpSuit;
   /**
    * Indexed by run length minus 2, so entry 0 counts runs of two pairs and entry 10 counts runs
    * of twelve. tryMeldPlan and evaluateDiscard increment it for the opening, and the plan 3
    * followers look for the same number of runs of each length.
    */
   public int[] sequenceCounts;
   /**
    * One Vector per seat. finishTurn replaces a seat's entry with the cards it just played, so
    * each entry holds only that seat's latest play.
    */
   public Vector[] discardPiles;
   /**
    * Indexed by seat. Each PileSet's index must equal its position here, because isBestAmongOthers
    * and isBestRun skip the entry whose number equals hand.index, and removeTile writes to
    * players[hand.index].
    */
   public PileSet[] players;
   public MahjongAi(PileSet[] p)
   {
      plan = 0;
      target = 0;
      suit = 0;
      runLength = 0;
      seat = 0;
      phase = 0;
      bestScore = 0;
      bestSeat = 0;
      discardTotal = 0;
      state = 0;
      cursor = 0;
      firstVisible = 0;
      singleCount = 0;
      pairCount = 0;
      sequenceCounts = new int[11];
      minSum = 0;
      // -1 means no seat yet. finish() leaves levelRank unchanged for -1, but markCandidates and
      // tryRemovePlan index players with this field, so it must hold a seat from 0 to 3 before
      // they run.
      currentPlayer = -1;
      // Both level fields and the active levelRank start at 2, and finish() later copies one of
      // the two into levelRank. With levelRank 2, slot 0 of every countKinds array stays empty.
      ourLevel = 2;
      theirLevel = 2;
      levelRank = 2;
      // Pile index 4 holds the suit-4 tiles; trumpSuit names the pile whose tiles rank above
      // ordinary ones in kindSlot. They start equal but are tested separately throughout.
      trumpSuit = 4;
      discardPiles = new Vector[4];
       
      // The caller's array is kept by reference, so the piles, counts and marks changed here are
      // the caller's own.
      this.players = p;
      for(int i = 0;i<4;i++)
         discardPiles[i] = new Vector();
   }
   
   /**
    * Seats 0 and 2 use ourLevel and seats 1 and 3 use theirLevel. Any other currentPlayer,
    * including the initial -1, leaves levelRank unchanged.
    */
   public final void finish()
   {
      if(this.currentPlayer == 0 || this.currentPlayer == 2)
         this.levelRank = this.ourLevel;
      else if(this.currentPlayer == 1 || this.currentPlayer == 3)
         this.levelRank = this.theirLevel;
   }
   
   /**
    * Marks up to eight cards of currentPlayer's hand as a suggested selection, without clearing
    * earlier marks. Piles are tried smallest first. Each ordinary pile, and then trumpSuit's pile
    * when that is not pile 4, gets four passes: lone cards of rank 2 to 12 other than 5 and 10;
    * lone rank 5 cards; pairs below rank 13, other than 10, whose next rank is not also a pair;
    * and a lone 10, or a lone 13 with no pair of 14. A last pass fills any remaining room with
    * unmarked cards outside pile 4.
    */
   public final void markCandidates()
   {
      // Reads currentPlayer's piles and counts throughout, whatever seat holds.
      Vector[] v = players[this.currentPlayer].piles;
      int[] temp1,temp2;
      // Each entry pairs a pile's size with its index, so the sort can reorder sizes and still
      // know which pile each size belongs to.
      Vector pileSizes = new Vector();
      for(int i = 0;i<5;i++)
      {
         temp1 = new int[2];
         temp1[0] = v[i].size();
         temp1[1] = i;
         pileSizes.addElement(temp1);
      }

      // order the piles by size, smallest first
      for(int i = 4;i>0;i--)
      {
         for(int j = 0;j<i;j++)
         {
            temp1 = (int[])pileSizes.elementAt(j);
            temp2 = (int[])pileSizes.elementAt(j + 1);
            // Bubble sort: a larger entry moves one place up. Equal sizes are never swapped, so
            // ties keep pile index order. Example: sizes {3, 0, 5, 3, 2} end in pile order 1, 4,
            // 0, 3, 2.
            if(temp1[0] > temp2[0])
            {
               int[] temp = (int[])pileSizes.elementAt(j);
               pileSizes.removeElementAt(j);
               pileSizes.insertElementAt(temp,j + 1);
            }
         }
      }
      Vector pile;
      Card c;
      // Counted across every pile and pass, so the cap of eight applies to the whole hand rather
      // than to each pile.
      int markedCount=0;
      // order 0 covers ordinary suits, order 1 the trumpSuit pile, and order 2 marks everything
      // left in any pile except 4 until the cap is reached. Pile 4 is never marked here.
      for(int order = 0;order<3;order++)
      {
         for(int l = 0;l< 5;l++)
         {
            temp1 = (int[])pileSizes.elementAt(l);
            // Order 0 accepts piles that are neither 4 nor trumpSuit, and order 1 only trumpSuit's
            // pile when it is not 4. With trumpSuit 4 the order 1 pass therefore finds nothing.
            if((temp1[1] != 4 && temp1[1] != this.trumpSuit && order == 0) || (temp1[1] != 4 && temp1[1] == this.trumpSuit && order == 1))
            {
               pile = v[temp1[1]];
               int siz = pile.size();

               // The four passes over one pile mark different classes, so cheap lone cards are
               // taken before rank 5 cards, pairs and the other scoring singles. Counts here come
               // from the hand's per-pile arrays at slot rank - 2, not from countKinds.
               for(int j = 0;j<4;j++)
               {
                  for(int k = 0;k<siz;k++)
                  {
                     c = (Card)pile.elementAt(k);
                     // Pass 0. Example: a lone 7 reads counts[pile][5] == 1 and is marked. Rank 13
                     // and 14 cards fail c.rank < 13 before the array is read.
                     if(j == 0 && c.rank != 5 && c.rank != 10 && c.rank < 13 && players[this.currentPlayer].counts[temp1[1]][c.rank - 2] == 1)
                     {
                        c.marked = true;
                        markedCount++;
                     }
                     else if(j == 1 && c.rank == 5 && players[this.currentPlayer].counts[temp1[1]][c.rank - 2] == 1)
                     {
                        // Pass 1: a rank 5 card that is alone in its slot.
                        c.marked = true;
                        markedCount++;
                     }
                     else if(j == 2 && c.rank != 10 && c.rank < 13)
                     {
                        // Pass 2 handles pairs. Slot rank - 2 holds the card's own count and slot
                        // rank - 1 holds the next rank up. A pair whose next rank is not a pair is
                        // marked one card per visit, so both its cards end up marked. When the
                        // next rank is also a pair, the following card is skipped, which leaves
                        // the lower pair of a run unmarked when equal cards sit together. Example:
                        // pairs of 7 and 8 mark both 8s and neither 7.
                        if(players[this.currentPlayer].counts[temp1[1]][c.rank - 1] != 2 && this.players[this.currentPlayer].counts[temp1[1]][c.rank - 2] == 2)
                        {
                           c.marked = true;
                           markedCount++;
                        }
                        else if(players[this.currentPlayer].counts[temp1[1]][c.rank - 1] == 2 && this.players[this.currentPlayer].counts[temp1[1]][c.rank - 2] == 2)
                           k++;
                        else if(players[this.currentPlayer].counts[temp1[1]][c.rank] == 2 && this.players[this.currentPlayer].counts[temp1[1]][c.rank - 2] == 2)
                        {
                           if(c.rank + 1 == this.levelRank)
                              k += 2;
                        }
                     }
                     else if(j == 3)
                     {
                        // Pass 3 takes scoring singles: a lone 10, or a lone 13 unless slot 12 of
                        // the same pile shows a pair of 14.
                        if(players[this.currentPlayer].counts[temp1[1]][c.rank - 2] == 1)
                        {
                           if(c.rank == 13 && players[this.currentPlayer].counts[temp1[1]][12] != 2)
                           {
                              c.marked = true;
                              markedCount++;
                           }
                           else if(c.rank == 10)
                           {
                              c.marked = true;
                              markedCount++;
                           }

                        }
                     }
                     // Tested after every card of every pass, so marking stops at the eighth card
                     // even midway through a pile.
                     if(markedCount == 8)
                        return;

                  }
               }
            }
            else if(order == 2 && temp1[1] != 4)
            {
               // Order 2 fills any room left with unmarked cards in pile order, smallest pile
               // first, and includes trumpSuit's pile when it is not 4.
               pile = v[temp1[1]];
               int siz = pile.size();
               for(int k = 0;k< siz;k++)
               {
                  c = (Card)pile.elementAt(k);
                  // Cards marked by earlier passes are skipped, so markedCount counts distinct
                  // cards.
                  if(c.marked)
                     continue;
                  c.marked = true;
                  markedCount++;
                  if(markedCount == 8)
                     return;
                  
               }
            }

         }

      }
   }
   
   /**
    * Unmarks every card in all five piles of hand, so a fresh selection starts with nothing
    * marked. Without this, collectMarked would also return earlier marks.
    */
   private static void clearMarks(PileSet hand)
   {
      for(int j = 0;j< 5;j++)
      {
         int k = hand.piles[j].size();
         for(int p = 0;p< k;p++)
         {
            Card c = (Card)hand.piles[j].elementAt(p);
            c.marked = false;
         }
      }
   }
  
   /**
    * Builds the 20-slot count array for one pile. Slots 0 to 12 hold ordinary ranks 2 to 14 (slot
    * = rank - 2). Slots 13 to 16 hold the level-rank tile of suits 0 to 3, and 17 the level-rank
    * tile of the trumpSuit pile. Slots 18 and 19 hold the suit-4 ranks 15 and 16. Example: with
    * levelRank 2, a rank 2 tile of suit 1 goes to slot 14.
    */
   private int[] countKinds(Vector v)
   {
      int[] temp = new int[20];
      int s = v.size();
      for(int i = 0;i< s;i++)
      {
         Card c = (Card)v.elementAt(i);
         // Level-rank tiles never reach the plain slots, so slot levelRank - 2 stays empty. The run
         // finders skip that slot for this reason.
         if(c.suit != 4 && c.rank != this.levelRank)
            temp[c.rank - 2]++;
         else if(c.suit == 4)
         {
            // A suit 4 card of any rank other than 15 or 16 is not counted in any slot.
            if(c.rank == 15)
               temp[18]++;
            else if(c.rank == 16)
               temp[19]++;
         }
         else if(c.rank == this.levelRank)
         {
            // trumpSuit's own level-rank card takes slot 17, above the band holding the other
            // suits' level cards.
            if(c.suit != trumpSuit)
               temp[13 + c.suit]++;
            else
               temp[17]++;
         }
      }
      return temp;
   }
   
   /**
    * Counts slots that hold exactly 2. Run pairs count one per slot, and the 13 to 16 band can add
    * up to four, even though a run treats the band as one step.
    */
   private static int countPairs(int[] k)
   {
      int j = 0;
      for(int i = 0;i<20;i++)
      {
         if(k[i] == 2)
            j++;
      }
      return j;
   }
   

   /**
    * Clears the first single at or above u. Callers pass the slot just found by highestSingle, so
    * exactly that single is removed. With no single at or above u, nothing changes.
    */
   private static void takeSingle(int[] k,int u)
   {
      for(int i = u;i< 20;i++)
      {
         if(k[i] == 1)
         {
            k[i]--;
            return; 
         }
      }
   }
   

   /**
    * Clears the first pair at or above u. Callers pass a slot that already holds a pair, so that
    * pair is the one taken from the scratch counts.
    */
   private static void takePair(int[] k, int u)
   {
      for(int i = u;i < 20;i++)
      {
         if(k[i] == 2)
         {
            k[i] -= 2;
            return;
         }
      }
   }
   
   /**
    * Consumes run pairs from start upward until run pairs are taken. Slots 13 to 16 count as a
    * single step of the run. When any of them is reached holding a pair, 2 is taken from that slot
    * and the scan jumps to 17. This mirrors how findRunStart treats that band.
    */
   private static void takePairsFrom(int[] k, int start, int run)
   {
      int j = 0;
      for(int i = start;i< 20;i++)
      {
         if(i >= 13 && i <= 16)
         {
            if(k[i] == 2)
            {
               j++;
               k[i] -= 2;
               // After one band pair, jumping to 16 makes the loop's i++ continue at 17, so the
               // band gives a run at most one pair.
               i = 16;
               if(run == j)
                  return;
            }
         }
         else if(!(i >= 13 && i <= 16) && k[i] == 2)
         {
            // Outside the band, a slot without a pair is passed over rather than ending the scan.
            // Starting from a findRunStart result, the next run pairs upward are the run itself,
            // with the empty level slot stepped over.
            j++;
            k[i] -= 2;
            if(run == j)
               return;
         }
      }
   }
   
   /**
    * Top slot holding any card, or -1 for an empty array. Within one pile a higher slot never has
    * a lower kindSlot value, so this is the pile's strongest card.
    */
   private static int highestKind(int[] k)
   {
      for(int i = 19;i >= 0;i--)
      {
         if(k[i] > 0)
            return i;
      }
      return -1;
   }
   
   /**
    * Top slot holding exactly one card, or -1. tryMeldPlan tries this single first and stops at
    * the first single another seat can beat.
    */
   private static int highestSingle(int[] k)
   {
      for(int i = 19;i >= 0;i--)
      {
         if(k[i] == 1)
            return i;
      }
      return -1;
   }
   
   /**
    * Lowest slot holding exactly one card, or -1. Openers use it to lead their weakest single, and
    * followers use it to play the last card of a pile.
    */
   private static int lowestSingle(int[] k)
   {
      for(int i = 0;i< 20;i++)
      {
         if(k[i] == 1)
            return i;
      }
      return -1;
   }
   
   /**
    * Top slot holding exactly two cards, or -1. Followers use it as their strongest pair, and
    * maxOtherValue and isBestAmongOthers use it as each seat's best pair.
    */
   private static int highestPair(int[] k)
   {
      for(int i = 19;i >= 0;i--)
      {
         if(k[i] == 2)
            return i;
      }
      return -1;
   }
   
   /**
    * Lowest slot holding exactly two cards, or -1. Openers use it to lead their cheapest pair.
    */
   private static int lowestPair(int[] k)
   {
      for(int i = 0;i< 20;i++)
      {
         if(k[i] == 2)
            return i;
      }
      return -1;
   }
   
   /**
    * Returns the lowest slot of a run of len consecutive pairs, scanning from the top so the
    * highest-reaching run wins, or -1. Slots 13 to 16 act as one step, counted if any of them
    * holds a pair (flag t). The always-empty level slot levelRank - 2 is stepped over rather than
    * breaking the run. Example: pairs at slots 4, 5 and 6 with len 3 -> returns 4.
    */
   private static int findRunStart(int[] k,int levelRank,int len)
   {
      int i,j = 0,t = 0;
      for(i = 13;i<= 16;i++)
      {
         if(k[i] == 2)
         {
            t = 1;
            break;
         }
      }
      // Candidate tops are tried from 19 downward, so the first run found is the one that reaches
      // highest. The loop stops at 1 because a top needs a slot below it.
      for(i = 19;i >= 1;i--)
      {
         int w = -1;
         // A pair is a top only if the step below it also holds a pair. For slots up to 12 that
         // step is i - 1, or i - 2 when i sits just above the empty level slot. Slots 18 and 19
         // need the slot below, 17 needs a band pair, and a band pair needs slot 12, in which case
         // the walk starts at 16.
         if(k[i] == 2)
         {
            if(i <= 12)
            {
               if(k[i - 1] == 2)
                  w = i;
               else if(i == levelRank - 2 + 1 && i != 1 && k[i - 2] == 2)
                  w = i;
            }
            else if((i == 18 || i == 19) && k[i - 1] == 2)
               w = i;
            else if(i == 17 && t == 1)
               w = i;
            else if(i>= 13 && i <= 16 && k[12] == 2)
               w = 16;
         }
         // j restarts for each candidate top, so a failed walk does not carry its count into the
         // next one.
         j = 0;
         if(w != -1)
         {
            // Walks down from the top counting pairs. The level slot is stepped over, and any
            // other slot without a pair ends the walk. Example: levelRank 7 empties slot 5, so
            // pairs at slots 4 and 6 with len 2 give top 6 and result 4.
            for(int x = w;x>= 0;x--)
            {
               if(x == 16)
               {
                  // At 16 with t set, the whole band counts as one pair, and setting x to 13 makes
                  // the next step 12. If len is reached there, 13 is returned as the run's lowest
                  // slot.
                  if(t == 1)
                  {
                     j++;
                     x = 13;
                     if(j != 0 && j == len)
                        return 13;
                  }
                  else
                     break;
               }
               else if(x != 16 && k[x] == 2 && x != levelRank - 2)
               {
                  j++;
                  if(j != 0 && j == len)
                  {
                     return x;
                  }
               }
               else if(x != levelRank - 2)
                  break;
            }

         }

      }
      return -1;
   }
   
   /**
    * Upward twin of findRunStart: it scans starts from the bottom and returns the lowest slot of
    * the lowest run of len pairs, or -1. Example: pairs at slots 4, 5 and 6 with len 2 return 4,
    * where findRunStart returns 5. A start needs a pair on the step above: i + 1, or i + 2 just
    * below the empty level slot. Slots 17 and 18 need the next slot, a band pair needs slot 17 and
    * starts at 13, and slot 12 needs any band pair.
    */
   private static int findRunEnd(int[] k,int levelRank,int len)
   {
      int i,j = 0,t = 0;
      for(i = 13;i<= 16;i++)
      {
         if(k[i] == 2)
         {
            t = 1;
            break;
         }
      }
      // i stops at 18 because a start needs a slot above it.
      for(i = 0;i< 19;i++)
      {
         int w = -1;
         if(k[i] == 2)
         {
            if(i < 12)
            {
               if(k[i + 1] == 2)
                  w = i;
               else if(i == levelRank - 2 - 1 && k[i + 2] == 2)
                  w = i;
            }
            else if(i >= 17 && k[i + 1] == 2)
               w = i;
            else if(i >= 13 && i <= 16 && k[17] == 2)
               w = 13;
            else if(i == 12 && t == 1)
               w = i;

            j = 0;
            if(w != -1)
            {
               // Walks up from w. At 13 with t set, the band counts once and x jumps to 16, so the
               // next step is 17; without t the walk ends there. The level slot is stepped over,
               // and the result is always the start w rather than the slot where len is reached.
               for(int x = w;x<= 19;x++)
               {
                  if(x == 13)
                  {
                     if(t == 1)
                     {
                        j++;
                        x = 16;
                        if(j != 0 && j == len)
                        {
                           return w;
                        }
                     }
                     else
                        break;
                  }
                  else if(x != 13 && k[x] == 2 && x != levelRank - 2)
                  {
                     j++;
                     if(j != 0 && j == len)
                     {
                        return w;
                     }
                  }
                  else if(x != levelRank - 2)
                     break;
               }

            }

         }

      }
      return -1;
   }
   
   // maps a count index of the given suit to a comparable tile value
   private int kindSlot(int r,int s)
   {
      // The values order every card. An ordinary pile's slots 0 to 12 give 2 to 14, trumpSuit's
      // give 22 to 34, the band gives levelRank + 40, slot 17 gives levelRank + 60, and slots 18
      // and 19 give 80 and 100. So any trumpSuit-range card beats every ordinary one. Example:
      // slot 3 of pile 1 with trumpSuit 4 gives 5. A slot of -1 takes this branch and yields 1, or
      // 21 for trumpSuit. markTiles finds cards by comparing Card.value with this number, so card
      // values must use the same scale.
      if(r <= 12)
      {
         if(s != trumpSuit)
            return r + 2;
         if(s == trumpSuit)
            return 20 + (r + 2);
      }
      else if(r >= 13 && r <= 16)
         return this.levelRank + 40;
      else if(r == 17)
         return this.levelRank + 60;
      else if(r == 18)
         return 80;
      else if(r == 19)
         return 100;
      return 0;

   }
   
   /**
    * True when compare is not below the best slot any other seat holds in that pile. Ties count as
    * best. The best slot is the highest kind when pair is 0, and the highest pair when pair is
    * 1. trump 1 reads the trumpSuit pile instead of suit.
    */
   private boolean isBestAmongOthers(PileSet hand,int compare,int suit,int trump,int pair)
   {
      // temp starts at -1, the value every scan helper returns for none, so a hand counts as best
      // when no other seat holds anything in that pile.
      int temp = -1;
      boolean result = true;
      for(int s = 0;s< 4;s++)
      {
         if(s != hand.index)
         {
            int v = 0;
            if(trump == 1 && pair == 0)
               v = highestKind(players[s].counts[this.trumpSuit]);
            else if(trump == 0 && pair == 0)
               v = highestKind(players[s].counts[suit]);
            else if(trump == 1 && pair == 1)
               v = highestPair(players[s].counts[this.trumpSuit]);
            else if(trump == 0 && pair == 1)
               v = highestPair(players[s].counts[suit]);
            if(v > temp)
               temp = v;
         }
      }

      // Slots are compared directly. Within one pile a higher slot never maps to a lower kindSlot
      // value, so this comparison follows value order.
      if(compare < temp)
         result = false;
      return result;
   }
   
   /**
    * Run form of isBestAmongOthers. compare is a run's lowest slot, and it counts as best when no
    * other seat's findRunStart for the same length returns a higher slot. Ties count as best,
    * seats without such a run give -1, and trump 1 reads the other seats' trumpSuit pile instead
    * of suit.
    */
   private boolean isBestRun(PileSet hand,int compare,int len,int suit,int trump)
   {
      int temp = -1;
      boolean result = true;
      for(int s = 0;s< 4;s++)
      {
         if(s != hand.index)
         {
            int v = 0;
            if(trump == 1)
               v = findRunStart(players[s].counts[this.trumpSuit],this.levelRank,len);
            else if(trump == 0)
               v = findRunStart(players[s].counts[suit],this.levelRank,len);
            if(v > temp)
               temp = v;
         }
      }

      if(compare < temp)
         result = false;
      return result;
   }
   
   /**
    * Top slot held in the pile by any seat except (seat + 2) % 4, the seat that finish() groups
    * with this one. pair 0 gives the highest kind and pair 1 the highest pair; the result is -1
    * when none of those seats holds any. The current seat is included, so its own top slot never
    * exceeds the result. A caller's test maxOther <= has therefore holds only when has ties the
    * maximum.
    */
   private int maxOtherValue(int suit,int trump,int pair)
   {
      int temp = -1;
      for(int s = 0;s< 4;s++)
      {
         if(s != (seat + 2) % 4)
         {
            int v = 0;
            if(trump == 1 && pair == 0)
               v = highestKind(players[s].counts[this.trumpSuit]);
            else if(trump == 0 && pair == 0)
               v = highestKind(players[s].counts[suit]);
            else if(trump == 1 && pair == 1)
               v = highestPair(players[s].counts[this.trumpSuit]);
            else if(trump == 0 && pair == 1)
               v = highestPair(players[s].counts[suit]);
            if(v > temp)
               temp = v;
         }
      }

      return temp;
   }
   
   /**
    * Highest start of a run of length len over all four seats, the current and opposite seats
    * included, or -1 when no seat has such a run.
    */
   private int maxValueAcross(int suit,int levelRank,int len,int trump)
   {
      int temp = -1;
      for(int s = 0;s< 4;s++)
      {
         int v = 0;
         if(trump == 0)
            v = findRunStart(players[s].counts[suit],levelRank,len);
         else if(trump == 1)
            v = findRunStart(players[s].counts[this.trumpSuit],levelRank,len);
         if(v > temp)
            temp = v;
      }

      return temp;
   }
   
   /**
    * Keeps a hand's count arrays in step with its piles when a card leaves. An ordinary card
    * decrements slot rank - 2 of the array for the pile passed as suit. Suit 4 cards and
    * level-rank cards always decrement trumpSuit's array, at the slots countKinds uses. Example: a
    * rank 16 card decrements counts[trumpSuit][19].
    */
   public final void removeTile(Card c,int suit,int player)
   {
      if(c.suit != 4 && c.rank != this.levelRank)
         players[player].counts[suit][c.rank - 2]--;
      else if(c.suit == 4)
      {
         if(c.rank == 15)
            players[player].counts[trumpSuit][18]--;
         else if(c.rank == 16)
            players[player].counts[trumpSuit][19]--;
      }
      else if(c.rank == this.levelRank)
      {
         if(c.suit != trumpSuit)
            players[player].counts[trumpSuit][13 + c.suit]--;
         else
            players[player].counts[trumpSuit][17]--;
      }
   }
   
   /**
    * Deletes every marked card from hand's piles and, through removeTile, from its counts. Each
    * pile is walked from its end so that removeElementAt never shifts a card not yet visited.
    */
   private void removeMarked(PileSet hand)
   {
      for(int i = 0;i< 5;i++)
      {
         int siz = hand.piles[i].size();
         for(int j = siz - 1;j >= 0;j--)
         {
            Card c = (Card)hand.piles[i].elementAt(j);
            if(c.marked)
            {
               removeTile(c,i,hand.index);
               hand.piles[i].removeElementAt(j);
            }
         }
      }
   }
   

   /**
    * Marks up to number unmarked cards of the pile whose value equals kindSlot(slot, suit). For the
    * 13 to 16 band, all suits share one value, so the card's own suit must also match slot - 13.
    */
   private void markTiles(int suit,int slot,int number)
   {
      // Acts on players[this.seat], not on a hand argument, so marks always land in the seat in
      // turn. If fewer than number matching unmarked cards exist, only those are marked and no
      // error is raised.
      int label = this.kindSlot(slot,suit);
      Vector vs = players[this.seat].piles[suit];
      int count = 0;
      int siz = vs.size();
      for(int i = 0;i< siz;i++)
      {
         Card c = (Card)vs.elementAt(i);
         if(c.value == label)
         {
            if(!(slot >= 13 && slot <= 16) && !c.marked)
            {
               c.marked = true;
               count++;
               if(count == number)
                  return;
            }
            else if(slot >= 13 && slot <= 16 && !c.marked && c.suit == slot - 13)
            {
               c.marked = true;
               count++;
               if(count == number)
                  return;
            }
         }
      }

   }
   
   /**
    * Starts at the first card whose value matches the slot. From there it marks adjacent equal
    * cards as pairs with strictly rising value until number pairs are marked. Pairs are found only
    * as neighbours, so equal cards must sit next to each other in the pile.
    */
   private void markPairs(int suit,int slot,int number)
   {
      int label = this.kindSlot(slot,suit);
      Vector vs = players[this.seat].piles[suit];
      // temp is the value of the last pair marked. Requiring c.value > temp stops the second card
      // of a marked pair from pairing again with the card after it. Example: values 5, 5, 6, 6
      // with number 2 mark 5 and 5, skip index 1, then mark 6 and 6.
      int temp = 0,count = 0;
      int siz = vs.size();
      for(int i = 0;i< siz - 1;i++)
      {
         Card c = (Card)vs.elementAt(i);
         // After the first pair, any later card may start the next pair. So the pairs marked are
         // simply the next ones up in pile order, whether or not their ranks are adjacent.
         if(c.value == label || count > 0)
         {
            Card a = (Card)vs.elementAt(i + 1);
            if(c.suit == a.suit && c.rank == a.rank && c.value > temp)
            {
               c.marked = true;
               a.marked = true;
               temp = c.value;
               count++;
               if(count == number)
                  return;
            }
         }
      }

   }
   
   /**
    * Collects marked cards pile by pile in pile order, leaving marks and piles untouched.
    */
   private static Vector collectMarked(PileSet hand)
   {
      Vector v = new Vector();
      Vector[] r = hand.piles;
      for(int i = 0;i< 5;i++)
      {
         int j = r[i].size();
         for(int k = 0;k< j;k++)
         {
            Card c = (Card)r[i].elementAt(k);
            if(c.marked)
               v.addElement(c);
         }
      }

      return v;
   }
   
   /**
    * Commits hand's marked cards as the current play. The cards are collected and scored before
    * removeMarked, because removal drops them from the piles and the marks are the only record of
    * the choice. seat advances by one whichever hand is passed.
    */
   private void finishTurn(PileSet hand)
   {
      // The entry is replaced, not appended to.
      this.discardPiles[hand.index] = collectMarked(hand);
      this.cursor = 0;
      this.firstVisible = 0;
      this.phase++;
      this.state = 4;
      // collectMarked runs again here, giving a second Vector of the same cards to score. The
      // points go to discardTotal whoever holds bestSeat.
      this.discardTotal += scoreTiles(collectMarked(hand));
      this.seat = (this.seat + 1) % 4;
      removeMarked(hand);
   }
   
   /**
    * Points in v: 5 for rank 5, 10 for ranks 10 and 13, nothing otherwise. Example: cards of rank
    * 5, 10, 13 and 7 score 5 + 10 + 10 = 25. These ranks sit at slots 3, 8 and 11 of a count
    * array, which is why so many helpers single those slots out.
    */
   public static int scoreTiles(Vector v)
   {
      int s = 0;
      int siz = v.size();
      for(int i = 0;i< siz;i++)
      {
         Card c = (Card)v.elementAt(i);
         if(c.rank == 5)
            s += 5;
         else if(c.rank == 10 || c.rank == 13)
            s += 10;
      }

      return s;
   }
   
   /**
    * Cheapest card of one pile to give up. The order is the lowest non-scoring single, then the
    * lowest non-scoring pair, then any single, then any pair; the result is -1 for an empty array.
    * Example: singles at 3 and 6 and a pair at 2 return 6.
    */
   private static int findFirstDiscard(int[] p)
   {
      for(int j = 0;j< 4;j++)
      {
         for(int k = 0;k<20;k++)
         {
            if(j == 0)
            {
               if(p[k] == 1 && k != 3 && k != 8 && k != 11)
                  return k;
            }
            else if((j == 1 && p[k] == 2 && k != 3 && k != 8 && k != 11) || (j == 2 && p[k] == 1) || (j == 3 && p[k] == 2))
               return k;
         }
      }


      return -1;
   }
   
   /**
    * Returns k single slots, non-scoring singles first and then scoring ones, each group from the
    * lowest slot. Returns null when fewer than k singles exist. Callers index the result k times,
    * so k must not exceed the singles held.
    */
   private static int[] pickSingles(int[] p,int k)
   {
      int[] temp = new int[k];
      int index = 0;
      for(int j = 0;j< 2;j++)
      {
         for(int i = 0;i< 20;i++)
         {
            if(j == 0 && p[i] == 1 && i != 3 && i != 8 && i != 11)
            {
               temp[index] = i;
               index++;
               if(index == k)
                  return temp;
            }
            else if(j == 1 && p[i] == 1 && (i == 3 || i == 8 || i == 11))
            {
               temp[index] = i;
               index++;
               if(index == k)
                  return temp;
            }
         }
      }
      return null;
   }
   
   /**
    * Returns k slots in the order non-scoring singles, non-scoring pairs, scoring singles, scoring
    * pairs, lowest first in each group. A pair slot is listed twice because it supplies two cards,
    * and k is checked after each entry, so the list may end halfway through a pair. Example: a
    * single at 0, a pair at 4 and k 3 give {0, 4, 4}. Callers mark one card per entry, and null
    * means fewer than k cards.
    */
   private static int[] pickTiles(int[] p,int k)
   {
      int[] temp = new int[k];
      int index = 0;
      for(int j = 0;j< 4;j++)
      {
         for(int i = 0;i< 20;i++)
         {
            if(j == 0 && p[i] == 1 && i != 3 && i != 8 && i != 11)
            {
               temp[index] = i;
               index++;
               if(index == k)
                  return temp;
            }
            else if(j == 1 && p[i] == 2 && i != 3 && i != 8 && i != 11)
            {
               temp[index] = i;
               index++;
               if(index == k)
                  return temp;
               temp[index] = i;
               index++;
               if(index == k)
                  return temp;
            }
            else if(j == 2 && p[i] == 1 && (i == 3 || i == 8 || i == 11))
            {
               temp[index] = i;
               index++;
               if(index == k)
                  return temp;
            }
            else if(j == 3 && p[i] == 2 && (i == 3 || i == 8 || i == 11))
            {
               temp[index] = i;
               index++;
               if(index == k)
                  return temp;
               temp[index] = i;
               index++;
               if(index == k)
                  return temp;
            }
         }
      }
      return null;
   }
   
   /**
    * Lowest non-scoring pair, otherwise the lowest pair at slot 3, 8 or 11, otherwise -1.
    */
   private static int findFirstPair(int[] p)
   {
      for(int j = 0;j< 2;j++)
      {
         for(int i = 0;i< 20;i++)
         {
            if(j == 0 && p[i] == 2 && i != 3 && i != 8 && i != 11)
               return i;
            if(j == 1 && p[i] == 2 && (i == 3 || i == 8 || i == 11))
               return i;
         }
      }
      return -1;
   }
   
   /**
    * Returns k pair slots, non-scoring first and lowest first. Each entry stands for two cards, so
    * callers mark two per entry. k 0 returns an empty array and a shortfall returns null.
    */
   private static int[] pickPairs(int[] p,int k)
   {
      int[] temp = new int[k];
      int index = 0;
      if(k == 0)
         return temp;
      for(int j = 0;j< 2;j++)
      {
         for(int i = 0;i< 20;i++)
         {
            if(j == 0 && p[i] == 2 && i != 3 && i != 8 && i != 11)
            {
               temp[index] = i;
               index++;
               if(index == k)
                  return temp;
            }
            else if(j == 1 && p[i] == 2 && (i == 3 || i == 8 || i == 11))
            {
               temp[index] = i;
               index++;
               if(index == k)
                  return temp;
            }
         }
      }
      return null;
   }
   
   /**
    * One card for an answer from trumpSuit, scoring cards first: a lone rank 5, 10 or 13, then the
    * lowest single, then a scoring pair, then the lowest pair. -1 means the counts hold no single
    * or pair at all.
    */
   private static int findFirstTriple(int[] p)
   {
      for(int j = 0;j<4;j++)
      {
         for(int k = 0;k< 20;k++)
         {
            if(j == 0 && p[k] == 1 && (k == 3 || k == 8 || k == 11))
               return k;
            if((j == 1 && p[k] == 1) || (j == 2 && p[k] == 2 && (k == 3 || k == 8 || k == 11)))
               return k;
            if(j == 3 && p[k] == 2)
               return k;
         }
      }


      return -1;
   }
   
   /**
    * A pair at slot 3, 8 or 11 first, then the lowest pair of any kind, or -1.
    */
   private static int findFirstPairAny(int[] p)
   {
      for(int j = 0;j< 2;j++)
      {
         for(int k = 0;k< 20;k++)
         {
            if(j == 0 && p[k] == 2 && (k == 3 || k == 8 || k == 11))
               return k;
            if(j == 1 && p[k] == 2)
               return k;
         }
      }
      return -1;
   }
   
   /**
    * Cheapest card whose kindSlot value in suit exceeds value, with ten-point cards first. The
    * order is singles at 8 or 11, a single at 3, pairs at 8 or 11, a pair at 3, then any single,
    * then any pair; the result is -1 when nothing beats value. Example: in an ordinary pile with
    * value 9, a single at slot 11 (value 13) is chosen before one at slot 9.
    */
   private int findDiscardAbove(int[] p,int suit,int value)
   {
      for(int j = 0;j< 6;j++)
      {
         for(int k = 0;k< 20;k++)
         {
            int baseNum = -1;
            if(j == 0 && this.kindSlot(k,suit) > value && p[k] == 1 && (k == 8 || k == 11))
               baseNum = k;
            else if(j == 1 && this.kindSlot(k,suit) > value && p[k] == 1 && k == 3)
               baseNum = k;
            else if(j == 2 && this.kindSlot(k,suit) > value && p[k] == 2 && (k == 8 || k == 11))
               baseNum = k;
            else if(j == 3 && this.kindSlot(k,suit) > value && p[k] == 2 && k == 3)
               baseNum = k;
            else if(j == 4 && this.kindSlot(k,suit) > value && p[k] == 1)
               baseNum = k;
            else if(j == 5 && this.kindSlot(k,suit) > value && p[k] == 2)
               baseNum = k;
            if(baseNum != -1)
               return baseNum;
         }
      }

      return -1;
   }
   
   /**
    * Pair whose value exceeds value, taking slot 8 or 11 first, then slot 3, then the lowest pair
    * that qualifies; -1 otherwise.
    */
   private int findPairAbove(int[] p,int suit,int value)
   {
      for(int j = 0;j< 3;j++)
      {
         for(int k = 0;k< 20;k++)
         {
            int baseNum = -1;
            if(j == 0 && this.kindSlot(k,suit) > value && p[k] == 2 && (k == 8 || k == 11))
               baseNum = k;
            else if(j == 1 && this.kindSlot(k,suit) > value && p[k] == 2 && k == 3)
               baseNum = k;
            else if(j == 2 && this.kindSlot(k,suit) > value && p[k] == 2)
               baseNum = k;
            if(baseNum != -1)
               return baseNum;
         }
      }
      return -1;
   }
   
   /**
    * Same order as findDiscardAbove but with no threshold: ten-point cards, then five-point, then
    * other singles and pairs. Followers use it when the opposite seat holds bestSeat.
    */
   private static int findLastDiscard(int[] p)
   {
      for(int j = 0;j< 6;j++)
      {
         for(int k = 0;k< 20;k++)
         {
            int baseNum = -1;
            if(j == 0 && p[k] == 1 && (k == 8 || k == 11))
               baseNum = k;
            else if(j == 1 && p[k] == 1 && k == 3)
               baseNum = k;
            else if(j == 2 && p[k] == 2 && (k == 8 || k == 11))
               baseNum = k;
            else if(j == 3 && p[k] == 2 && k == 3)
               baseNum = k;
            else if(j == 4 && p[k] == 1)
               baseNum = k;
            else if(j == 5 && p[k] == 2)
               baseNum = k;
            if(baseNum != -1)
               return baseNum;
         }
      }


      return -1;
   }
   
   /**
    * Returns k slots, scoring cards first: ten-point singles, a five-point single, ten-point
    * pairs, a five-point pair, then non-scoring singles and pairs. Pairs add two entries, and null
    * means too few cards.
    */
   private static int[] pickDiscardSet(int[] p,int k)
   {
      int index = 0;
      int[] temp = new int[k];
      for(int j = 0;j< 6;j++)
      {
         for(int i = 0;i< 20;i++)
         {
            if(j == 0 && p[i] == 1 && (i == 8 || i == 11))
            {
               temp[index] = i;
               index++;
               if(index == k)
                  return temp;
            }
            else if(j == 1 && p[i] == 1 && i == 3)
            {
               temp[index] = i;
               index++;
               if(index == k)
                  return temp;
            }
            else if(j == 2 && p[i] == 2 && (i == 8 || i == 11))
            {
               temp[index] = i;
               index++;
               if(index == k)
                  return temp;
               temp[index] = i;
               index++;
               if(index == k)
                  return temp;
            }
            else if(j == 3 && p[i] == 2 && i == 3)
            {
               temp[index] = i;
               index++;
               if(index == k)
                  return temp;
               temp[index] = i;
               index++;
               if(index == k)
                  return temp;
            }
            else if(j == 4 && p[i] == 1 && i != 3 && i != 8 && i != 11)
            {
               temp[index] = i;
               index++;
               if(index == k)
                  return temp;
            }
            else if(j == 5 && p[i] == 2 && i != 3 && i != 8 && i != 11)
            {
               temp[index] = i;
               index++;
               if(index == k)
                  return temp;
               temp[index] = i;
               index++;
               if(index == k)
                  return temp;
            }
         }
      }
      return null;
   }
   
   /**
    * Returns k singles, ten-point first, then five-point, then non-scoring. Returns null when
    * fewer than k singles exist.
    */
   private static int[] pickSinglesSet(int[] p,int k)
   {
      int index = 0;
      int[] temp = new int[k];
      for(int j = 0;j< 3;j++)
      {
         for(int i = 0;i< 20;i++)
         {
            if(j == 0 && p[i] == 1 && (i == 8 || i == 11))
            {
               temp[index] = i;
               index++;
               if(index == k)
                  return temp;
            }
            else if(j == 1 && p[i] == 1 && i == 3)
            {
               temp[index] = i;
               index++;
               if(index == k)
                  return temp;
            }
            else if(j == 2 && p[i] == 1 && i != 3 && i != 8 && i != 11)
            {
               temp[index] = i;
               index++;
               if(index == k)
                  return temp;
            }
         }
      }
      return null;
   }
   
   /**
    * Pair with the most points: slot 8 or 11 first, then slot 3, then the lowest pair; -1 if none.
    */
   private static int findLastPair(int[] p)
   {
      for(int j = 0;j< 3;j++)
      {
         for(int k = 0;k<20;k++)
         {
            int baseNum = -1;
            if(j == 0 && p[k] == 2 && (k == 8 || k == 11))
               baseNum = k;
            else if(j == 1 && p[k] == 2 && k == 3)
               baseNum = k;
            else if(j == 2 && p[k] == 2)
               baseNum = k;

            if(baseNum != -1)
               return baseNum;
         }
      }

      return -1;
   }
   
   /**
    * Returns k pairs, ten-point first, then five-point, then non-scoring. Returns an empty array
    * for k 0 and null on a shortfall.
    */
   private static int[] pickPairsSet(int[] p,int k)
   {
      int index = 0;
      int[] temp = new int[k];
      if(k == 0)
         return temp;
      for(int j = 0;j< 3;j++)
      {
         for(int i = 0;i< 20;i++)
         {
            if(j == 0 && p[i] == 2 && (i == 8 || i == 11))
            {
               temp[index] = i;
               index++;
               if(index == k)
                  return temp;
            }
            else if(j == 1 && p[i] == 2 && i == 3)
            {
               temp[index] = i;
               index++;
               if(index == k)
                  return temp;
            }
            else if(j == 2 && p[i] == 2 && i != 3 && i != 8 && i != 11)
            {
               temp[index] = i;
               index++;
               if(index == k)
                  return temp;
            }
         }
      }
      return null;
   }
   
   /**
    * Returns {pile, slot} for the lowest-priority tile anywhere in the seat, skipping skippedSuit.
    * Ordinary piles are searched before trumpSuit, and non-scoring tiles before scoring ones.
    * Returns {-1, -1} if nothing qualifies.
    */
   private int[] findSafeTile(PileSet hand,int skippedSuit)
   {
      int[] temp = new int[2];
      for(int t = 0;t< 2;t++)
      {
         for(int j = 0;j< 4;j++)
         {
            for(int k = 0;k< 20;k++)
            {
               for(int s = 0;s< 5;s++)
               {
                  // skippedSuit -1 admits every pile. The t loop is outermost, so every class in
                  // the ordinary piles is exhausted before trumpSuit's pile is looked at. For
                  // equal class and slot, the lower pile index wins.
                  if(((skippedSuit != -1 && s != skippedSuit) || skippedSuit == -1) && ((s != this.trumpSuit && t == 0) || (s == this.trumpSuit && t == 1)))
                  {
                     if(j == 0 && hand.counts[s][k] == 1 && k != 3 && k != 8 && k != 11)
                     {
                        temp[0] = s;
                        temp[1] = k;
                        return temp;
                     }
                     else if(j == 1 && hand.counts[s][k] == 2 && k != 3 && k != 8 && k != 11)
                     {
                        temp[0] = s;
                        temp[1] = k;
                        return temp;
                     }
                     else if(j == 2 && hand.counts[s][k] == 1)
                     {
                        temp[0] = s;
                        temp[1] = k;
                        return temp;
                     }
                     else if(j == 3 && hand.counts[s][k] == 2)
                     {
                        temp[0] = s;
                        temp[1] = k;
                        return temp;
                     }
                  }
               }
            }
         }
      }

      temp[0] = -1;
      temp[1] = -1;
      return temp;
   }
   
   /**
    * Pair counterpart of findSafeTile: a non-scoring pair, then any pair, ordinary piles before
    * trumpSuit, lowest slot first. Returns {-1, -1} when no pair lies outside skippedSuit.
    */
   private int[] findPairTile(PileSet hand,int skippedSuit)
   {
      int[] temp = new int[2];
      for(int t = 0;t< 2;t++)
      {
         for(int j = 0;j< 2;j++)
         {
            for(int k = 0;k< 20;k++)
            {
               for(int s = 0;s< 5;s++)
               {
                  if(((skippedSuit != -1 && s != skippedSuit) || skippedSuit == -1) && ((s != this.trumpSuit && t == 0) || (s == this.trumpSuit && t == 1)))
                  {
                     if(j == 0 && hand.counts[s][k] == 2 && k != 3 && k != 8 && k != 11)
                     {
                        temp[0] = s;
                        temp[1] = k;
                        return temp;
                     }
                     else if(j == 1 && hand.counts[s][k] == 2)
                     {
                        temp[0] = s;
                        temp[1] = k;
                        return temp;
                     }

                  }
               }
            }
         }
      }

      temp[0] = -1;
      temp[1] = -1;
      return temp;
   }
   
   /**
    * Hand-wide form of pickTiles. It returns k {pile, slot} entries in the order non-scoring
    * singles, non-scoring pairs, scoring singles, scoring pairs. All ordinary piles are searched
    * before trumpSuit's, and the excluded pile (none for -1) is skipped. Pairs add two entries,
    * and the result is null when the allowed piles hold fewer than k cards.
    */
   private int[][] pickTilesMulti(PileSet hand,int k,int excluded)
   {
      int[][] temp = new int[k][2];
      int index = 0;

      for(int t = 0;t< 2;t++)
      {
         for(int j = 0;j< 4;j++)
         {
            for(int i = 0;i< 20;i++)
            {
               for(int y = 0;y< 5;y++)
               {
                  if(((excluded != -1 && y != excluded) || excluded == -1) && ((y != this.trumpSuit && t == 0) || (y == this.trumpSuit && t == 1)))
                  {
                     if(j == 0 && hand.counts[y][i] == 1 && i != 3 && i != 8 && i != 11)
                     {
                        temp[index][0] = y;
                        temp[index][1] = i;
                        index++;
                        if(index == k)
                           return temp;
                     }
                     else if(j == 1 && hand.counts[y][i] == 2 && i != 3 && i != 8 && i != 11)
                     {
                        temp[index][0] = y;
                        temp[index][1] = i;
                        index++;
                        if(index == k)
                           return temp;
                        temp[index][0] = y;
                        temp[index][1] = i;
                        index++;
                        if(index == k)
                           return temp;
                     }
                     else if(j == 2 && hand.counts[y][i] == 1 && (i == 3 || i == 8 || i == 11))
                     {
                        temp[index][0] = y;
                        temp[index][1] = i;
                        index++;
                        if(index == k)
                           return temp;
                     }
                     else if(j == 3 && hand.counts[y][i] == 2 && (i == 3 || i == 8 || i == 11))
                     {
                        temp[index][0] = y;
                        temp[index][1] = i;
                        index++;
                        if(index == k)
                           return temp;
                        temp[index][0] = y;
                        temp[index][1] = i;
                        index++;
                        if(index == k)
                           return temp;
                     }
                  }
               }
            }
         }

      }
      return null;
   }
   
   /**
    * Scoring-first counterpart of pickTilesMulti, in pickDiscardSet's order: ten-point singles, a
    * five-point single, ten-point pairs, a five-point pair, then non-scoring singles and pairs.
    * Ordinary piles still come before trumpSuit's.
    */
   private int[][] pickTilesMultiB(PileSet hand,int k,int excluded)
   {
      int[][] temp = new int[k][2];
      int index = 0;

      for(int t = 0;t< 2;t++)
      {
         for(int j = 0;j< 6;j++)
         {
            for(int i = 0;i< 20;i++)
            {
               for(int y = 0;y< 5;y++)
               {
                  if(((excluded != -1 && y != excluded) || excluded == -1) && ((y != this.trumpSuit && t == 0) || (y == this.trumpSuit && t == 1)))
                  {
                     if(j == 0 && hand.counts[y][i] == 1 && (i == 8 || i == 11))
                     {
                        temp[index][0] = y;
                        temp[index][1] = i;
                        index++;
                        if(index == k)
                           return temp;
                     }
                     else if(j == 1 && hand.counts[y][i] == 1 && i == 3)
                     {
                        temp[index][0] = y;
                        temp[index][1] = i;
                        index++;
                        if(index == k)
                           return temp;
                     }
                     else if(j == 2 && hand.counts[y][i] == 2 && (i == 8 || i == 11))
                     {
                        temp[index][0] = y;
                        temp[index][1] = i;
                        index++;
                        if(index == k)
                           return temp;
                        temp[index][0] = y;
                        temp[index][1] = i;
                        index++;
                        if(index == k)
                           return temp;
                     }
                     else if(j == 3 && hand.counts[y][i] == 2 && i == 3)
                     {
                        temp[index][0] = y;
                        temp[index][1] = i;
                        index++;
                        if(index == k)
                           return temp;
                        temp[index][0] = y;
                        temp[index][1] = i;
                        index++;
                        if(index == k)
                           return temp;
                     }
                     else if(j == 4 && hand.counts[y][i] == 1 && i != 3 && i != 8 && i != 11)
                     {
                        temp[index][0] = y;
                        temp[index][1] = i;
                        index++;
                        if(index == k)
                           return temp;
                     }
                     else if(j == 5 && hand.counts[y][i] == 2 && i != 3 && i != 8 && i != 11)
                     {
                        temp[index][0] = y;
                        temp[index][1] = i;
                        index++;
                        if(index == k)
                           return temp;
                        temp[index][0] = y;
                        temp[index][1] = i;
                        index++;
                        if(index == k)
                           return temp;
                     }
                  }
               }
            }
         }

      }
      return null;
   }
   /**
    * Single-tile form of pickTilesMultiB: scoring tiles first, ordinary piles before trumpSuit.
    */
   private int[] findSafeChow(PileSet hand,int skippedSuit)
   {
      int[] temp = new int[2];
      for(int t = 0;t< 2;t++)
      {
         for(int j = 0;j< 6;j++)
         {
            for(int k = 0;k< 20;k++)
            {
               for(int s = 0;s< 5;s++)
               {
                  if(((skippedSuit != -1 && s != skippedSuit) || skippedSuit == -1) && ((s != this.trumpSuit && t == 0) || (s == this.trumpSuit && t == 1)))
                  {
                     if(j == 0 && hand.counts[s][k] == 1 && (k == 8 || k == 11))
                     {
                        temp[0] = s;
                        temp[1] = k;
                        return temp;
                     }
                     else if(j == 1 && hand.counts[s][k] == 1 && k == 3)
                     {
                        temp[0] = s;
                        temp[1] = k;
                        return temp;
                     }
                     else if(j == 2 && hand.counts[s][k] == 2 && (k == 8 || k == 11))
                     {
                        temp[0] = s;
                        temp[1] = k;
                        return temp;
                     }
                     else if(j == 3 && hand.counts[s][k] == 2 && k == 3)
                     {
                        temp[0] = s;
                        temp[1] = k;
                        return temp;
                     }
                     else if(j == 4 && hand.counts[s][k] == 1)
                     {
                        temp[0] = s;
                        temp[1] = k;
                        return temp;
                     }
                     else if(j == 5 && hand.counts[s][k] == 2)
                     {
                        temp[0] = s;
                        temp[1] = k;
                        return temp;
                     }

                  }
               }
            }
         }

      }
      temp[0] = -1;
      temp[1] = -1;
      return temp;
   }
   
   /**
    * Clears every mark in hand, then marks count pairs rising from slot. markPairs works on
    * players[this.seat], so the new marks land in that seat's piles.
    */
   private void resetAndMark(PileSet hand,int suit,int slot,int count)
   {
      clearMarks(hand);
      markPairs(suit,slot,count);
   }
   
   /**
    * Clears hand's marks, then marks num cards starting at the first card of pile suit whose value
    * matches slot. The marked positions are consecutive, so with num 2 the two equal cards must
    * sit together. With no match, nothing is marked.
    */
   private void markPairSet(PileSet hand,int slot,int suit,int num)
   {
      clearMarks(hand);
      int label = this.kindSlot(slot,suit);
      int k = hand.piles[suit].size();
      Vector vs = hand.piles[suit];

      for(int j = 0;j< k;j++)
      {
         Card c = (Card)vs.elementAt(j);
         if(c.value == label)
         {
            for(int c2 = 0;c2 < num;c2++)
            {
               Card a = (Card)vs.elementAt(j + c2);
               a.marked = true;
            }
            return;
         }
      }
   }
   
   /**
    * Opening planner for the ordinary piles. For each pile other than trumpSuit's, it greedily
    * collects cards that no other seat can top in the same form: singles from the top, then runs
    * from twelve pairs down to two, then pairs from the top. The first pile that yields anything
    * sets the plan and returns true. singleCount, pairCount and sequenceCounts are only
    * incremented here, so evaluateHand reflects this pile alone only when they start at zero.
    */
   private boolean tryMeldPlan(PileSet hand)
   {
      for(int suit = 0;suit< 5;suit++)
      {
         // Length of the first run accepted. Lengths are tried from twelve pairs down, so this is
         // the longest, and it becomes runLength.
         int longestRun = -1;
         int cardsUsed = 0;
         // A run adds its length to pairsUsed.
         int pairsUsed = 0,slot;
         int[] p;
         if(suit != this.trumpSuit)
         {
            boolean better;
            // p is scratch counts for this pile. takeSingle, takePairsFrom and takePair consume it
            // so that no card is used in two parts, while markTiles and markPairs mark the real
            // cards.
            p = countKinds(hand.piles[suit]);
            boolean rep = true;
            // Keeps taking the highest remaining single while no other seat holds a higher card in
            // this pile. The first beatable single ends the loop, so lower singles are never
            // tried.
            while(rep)
            {
               rep = false;
               slot = highestSingle(p);
               if(slot != -1)
               {
                  better = isBestAmongOthers(hand,slot,suit,0,0);
                  if(better)
                  {
                     cardsUsed++;
                     this.singleCount++;
                     rep = true;
                     this.takeSingle(p,slot);
                     this.markTiles(suit,slot,1);
                  }
               }
            }

            // Runs go from order 10 (twelve pairs) down to order 0 (two pairs). Each length
            // repeats while a winning run remains, and takePairsFrom removes its pairs so they are
            // not counted again.
            for(int order = 10;order >= 0;order--)
            {
               boolean episode = true;
               while(episode)
               {
                  episode = false;
                  int low = this.findRunStart(p,this.levelRank,order + 2);
                  if(low != -1)
                  {
                     // The run's lowest slot is compared with the other seats' best run of the
                     // same length.
                     better = isBestRun(hand,low,order + 2,suit,0);
                     if(better)
                     {
                        pairsUsed += order + 2;
                        cardsUsed += (order + 2) * 2;
                        this.sequenceCounts[order]++;
                        episode = true;
                        takePairsFrom(p,low,order + 2);
                        markPairs(suit,low,order + 2);
                        if(longestRun == -1)
                           longestRun = order + 2;
                     }
                  }
               }
            }
            // Pairs come last, highest first, and each is kept only if no other seat holds a
            // higher pair in this pile.
            boolean again = true;
            while(again)
            {
               again = false;
               slot = highestPair(p);
               if(slot != -1)
               {
                  better = isBestAmongOthers(hand,slot,suit,0,1);
                  if(better)
                  {
                     pairsUsed++;
                     cardsUsed += 2;
                     this.pairCount++;
                     again = true;
                     takePair(p,slot);
                     markTiles(suit,slot,2);
                  }
               }
            }

            // -1 means nothing in this pile was unbeatable. No card was marked then, and the next
            // pile is tried.
            int pass = this.evaluateHand();
            if(pass != -1)
            {

               this.suit = suit;
               // 14 is the highest value kindSlot gives to slots 0 to 12 of an ordinary pile. Only
               // a value from trumpSuit's slots, or from slots 13 and up, exceeds it.
               this.bestScore = 14;
               this.bestSeat = hand.index;
               if(pass == 0)
               {
                  this.target = 1;
                  this.plan = 0;
               }
               else if(pass == 1)
               {
                  this.target = 2;
                  this.plan = 1;
               }
               else if(pass == 2)
               {
                  // Example: one accepted run of three pairs gives target 6 and runLength 3.
                  this.target = longestRun * 2;
                  this.plan = 2;
                  this.runLength = longestRun;
               }

               else if(pass == 3)
               {
                  // target counts every card taken and minSum every pair, run pairs included.
                  // Example: a single, a run of two pairs and a pair give target 1 + 4 + 2 = 7 and
                  // minSum 3.
                  this.target = cardsUsed;
                  this.plan = 3;
                  this.runLength = longestRun;
                  this.minSum = pairsUsed;
               }

               return true;
            }
         }
      }

      return false;
   }
   
   /**
    * Trump-pile opening: the lowest run that no one can top, otherwise the lowest non-scoring
    * single, otherwise the lowest non-scoring pair. Slots above 14 are excluded.
    */
   private boolean tryPairPlan(PileSet hand)
   {
      int[] v = countKinds(hand.piles[this.trumpSuit]);
      for(int s = 10;s >= 0;s--)
      {
         // findRunEnd gives the lowest run start, and isBestRun compares it with the other seats'
         // findRunStart results for the same length. Lengths go from twelve pairs down.
         int found = findRunEnd(v,this.levelRank,s + 2);
         if(found != -1 && isBestRun(hand,found,s + 2,this.trumpSuit,1))
         {
            this.suit = this.trumpSuit;
            this.bestScore = found;
            this.bestSeat = hand.index;
            this.target = (s + 2) * 2;
            this.plan = 2;
            this.runLength = s + 2;
            markPairs(this.trumpSuit,found,s + 2);
            return true;
         }

      }

      int one = lowestSingle(v);
      if(one != -1 && one != 3 && one != 8 && one != 11 && one <= 14)
      {
         this.suit = this.trumpSuit;
         this.bestScore = kindSlot(one,this.trumpSuit);
         this.bestSeat = hand.index;
         this.target = 1;
         this.plan = 0;
         markTiles(this.trumpSuit,one,1);
         return true;
      }
      int two = lowestPair(v);
      if(two != -1 && two != 3 && two != 8 && two != 11 && two <= 14)
      {
         this.suit = this.trumpSuit;
         this.bestScore = kindSlot(two,this.trumpSuit);
         this.bestSeat = hand.index;
         this.target = 2;
         this.plan = 1;
         this.markTiles(this.trumpSuit,two,2);
         return true;
      }
      return false;
   }
   
   /**
    * Leads from the smallest ordinary pile, skipping pile 4 and trumpSuit's, with sizes read from
    * currentPlayer's piles. It plays that pile's lowest pair as plan 1, or else its lowest single
    * as plan 0. Returns false when no such pile holds a single or pair, leaving tryFallbackPlan to
    * search every pile.
    */
   private boolean tryRemovePlan(PileSet hand)
   {
      int[] temp1,temp2;
      Vector[] v = this.players[this.currentPlayer].piles;
      Vector pileSizes = new Vector();
      int one,zero;
      for(int i = 0;i< 5;i++)
      {
         temp1 = new int[2];
         temp1[0] = v[i].size();
         temp1[1] = i;
         pileSizes.addElement(temp1);
      }

      // Same size sort as markCandidates; ties keep pile index order.
      for(int i = 4;i>0;i--)
      {
         for(int j = 0;j<i;j++)
         {
            temp1 = (int[])pileSizes.elementAt(j);
            temp2 = (int[])pileSizes.elementAt(j + 1);
            if(temp1[0] > temp2[0])
            {
               int[] temp = (int[])pileSizes.elementAt(j);
               pileSizes.removeElementAt(j);
               pileSizes.insertElementAt(temp,j + 1);
            }
         }
      
      }

      for(int k = 0;k< 5;k++)
      {
         temp1 = (int[])pileSizes.elementAt(k);
         if(temp1[1] != 4 && temp1[1] != this.trumpSuit)
         {
            // A pair is preferred to a single, so a pile holding both leads its lowest pair.
            int[] v1 = countKinds(hand.piles[temp1[1]]);
            one = lowestPair(v1);
            if(one != -1)
            {
               this.suit = temp1[1];
               this.bestScore = kindSlot(one,temp1[1]);
               this.bestSeat = hand.index;
               this.target = 2;
               this.plan = 1;
               markTiles(temp1[1],one,2);
               return true;
            }
            zero = lowestSingle(v1);
            if(zero != -1)
            {
               this.suit = temp1[1];
               this.bestScore = kindSlot(zero,temp1[1]);
               this.bestSeat = hand.index;
               this.target = 1;
               this.plan = 0;
               markTiles(temp1[1],zero,1);
               return true;
            }
         }
      }
      return false;
   }
   
   /**
    * Last opening resort over every pile: findSafeTile's card as a single, otherwise
    * findPairTile's pair. Returns false only when the hand holds neither.
    */
   private boolean tryFallbackPlan(PileSet hand)
   {
      int[] temp = findSafeTile(hand,-1);
      if(temp[1] != -1)
      {
         this.suit = temp[0];
         this.bestScore = kindSlot(temp[1],temp[0]);
         this.bestSeat = hand.index;
         this.target = 1;
         this.plan = 0;
         markTiles(temp[0],temp[1],1);
         return true;
      }
      int[] temp2 = findPairTile(hand,-1);
      if(temp2[1] != -1)
      {
         this.suit = temp2[0];
         this.bestScore = kindSlot(temp2[1],temp2[0]);
         this.bestSeat = hand.index;
         this.target = 2;
         this.plan = 1;
         markTiles(temp2[0],temp2[1],2);
         return true;
      }
      return false;
   }
   
   /**
    * True when every card of the led pile in hand is marked, an empty pile included.
    * evaluateDiscard uses it to accept a mixed selection that uses up the led pile.
    */
   private boolean hasNoUnmarked(PileSet hand)
   {
      int k = hand.piles[this.suit].size();
      int uk = 0;
      if(k > 0)
      {
         for(int r = 0;r< k;r++)
         {
            Card c = (Card)hand.piles[this.suit].elementAt(r);
            if(!c.marked)
               uk++;
         }
      }
      if(uk == 0)
         return true;
      return false;
   }
   
   /**
    * Rebuilds singleCount and pairCount from the slots left after runs were taken out.
    * sequenceCounts keeps what the caller built.
    */
   private void countMelds(int[] k)
   {
      this.singleCount = 0;
      this.pairCount = 0;
      for(int i = 0;i< 20;i++)
      {
         if(k[i] == 1)
            singleCount++;
         else if(k[i] == 2)
            pairCount++;
      }

   }
   
   /**
    * Suit-4 cards (trump 1) count as their own group, whatever their suit field says.
    */
   private static boolean hasMultipleSuits(Vector v)
   {
      int siz = v.size();
      boolean[] temp = new boolean[5];
      for(int i = 0;i< 5;i++)
         temp[i] = false;
      for(int i = 0;i< siz;i++)
      {
         Card c = (Card)v.elementAt(i);
         if(c.trump == 1)
            temp[4] = true;
         else if(c.trump != 1)
            temp[c.suit] = true;

      }

      int num = 0;
      for(int i = 0;i< 5;i++)
      {
         if(temp[i])
            num++;
         // Returns as soon as a second group is seen; an empty vector gives false.
         if(num > 1)
            return true;
      }

      return false;
   }
   
   private int evaluateHand()
   {
      int runTotal = 0,pairTotal = 0,singleTotal = 0,count = 0;
      for(int v = 0;v< 11;v++)
         runTotal += this.sequenceCounts[v];
      singleTotal = this.singleCount;
      pairTotal = this.pairCount;
      count = singleTotal + pairTotal + runTotal;
      if(singleTotal == 1 && count == 1)
         return 0;
      if(pairTotal == 1 && count == 1)
         return 1;
      if(runTotal == 1 && count == 1)
         return 2;
      if(count > 1)
         return 3;
      return -1;
   }
   
   public final void playTurn()
   {
      boolean temp = false;
      boolean q;
      if(this.phase == 0)
      {
         q = this.tryMeldPlan(players[this.seat]);
         if(!q)
         {
            q = tryPairPlan(players[this.seat]);
            if(!q)
            {
               q = this.tryRemovePlan(players[this.seat]);
               System.out.println(q);
               if(!q)
               {
                  q = tryFallbackPlan(players[this.seat]);
                  if(!q)
                     System.out.println("游戏出错");
               }
            }
         }
         temp = true;
      }
      else if(this.phase == 1)
      {
         if(this.plan == 0)
         {
            int z = 0;
            int maxOther = 0;
            if(this.suit != this.trumpSuit)
               maxOther = maxOtherValue(this.suit,0,0);
            else
               maxOther = maxOtherValue(this.suit,1,0);
            // -1 means the seat has nothing in the led pile, so it must answer from trumpSuit or
            // discard elsewhere.
            int has = this.highestKind(players[this.seat].counts[this.suit]);
            if(has == -1)
               z = 1;
            if(z == 0)
            {
               int label = kindSlot(has,this.suit);
               if(this.bestScore < label && maxOther <= has)
               {
                  this.bestScore = label;
                  this.bestSeat = this.seat;
                  markTiles(this.suit,has,1);
               }
               else
               {
                  int garbage = findFirstDiscard(players[this.seat].counts[this.suit]);
                  if(kindSlot(garbage,this.suit) > this.bestScore)
                  {
                     this.bestScore = kindSlot(garbage,this.suit);
                     this.bestSeat = this.seat;
                  }
                  markTiles(this.suit,garbage,1);
               }

            }
            else if(z == 1)
            {
               int triple = this.findFirstTriple(players[this.seat].counts[this.trumpSuit]);
               if(triple != -1)
               {
                  this.bestScore = kindSlot(triple,this.trumpSuit);
                  this.bestSeat = this.seat;
                  markTiles(this.trumpSuit,triple,1);
               }
               else
               {
                  int[] useless = findSafeTile(players[this.seat],-1);
                  markTiles(useless[0],useless[1],1);
               }
            }
            temp = true;
         }
         else if(this.plan == 1)
         {
            int z = 0;
            int compare = 0;
            int u = players[this.seat].piles[this.suit].size();
            int compare2 = 0;
            if(this.suit != this.trumpSuit)
               compare2 = maxOtherValue(this.suit,0,1);
            else
               compare2 = maxOtherValue(this.suit,1,1);
            int reg = this.highestPair(players[this.seat].counts[this.suit]);
            if(u > 1)
            {
               if(reg == -1)
               {
                  compare = reg;
                  if(compare == -1)
                  {
                     int[] make = pickTiles(players[this.seat].counts[this.suit],2);
                     for(int c = 0;c< 2;c++)
                        markTiles(this.suit,make[c],1);
                     temp = true;
                  }
               }
               else
               {
                  int label = this.kindSlot(reg,this.suit);
                  if(this.bestScore < label && compare2 <= reg)
                  {
                     this.bestScore = label;
                     this.bestSeat = this.seat;
                     this.markTiles(this.suit,reg,2);
                  }
                  else
                  {
                     int debit = findFirstPair(players[this.seat].counts[this.suit]);
                     if(this.kindSlot(debit,this.suit) > this.bestScore)
                     {
                        this.bestScore = this.kindSlot(debit,this.suit);
                        this.bestSeat = this.seat;
                     }
                     markTiles(this.suit,debit,2);
                  }
                  temp = true;
               }

            }
            else if(u == 1)
            {
               int off = this.lowestSingle(players[this.seat].counts[this.suit]);
               markTiles(this.suit,off,1);
               int[] recent = findSafeTile(players[this.seat],this.suit);
               markTiles(recent[0],recent[1],1);
               temp = true;
            }
            else if(u == 0)
            {

               z = findFirstPairAny(players[this.seat].counts[this.trumpSuit]);
               if(z == -1)
               {
                  int[][] make = pickTilesMulti(players[this.seat],2,-1);
                  for(int k = 0;k<2;k++)
                     markTiles(make[k][0],make[k][1],1);
               }
               else
               {
                  this.bestScore = this.kindSlot(z,this.trumpSuit);
                  this.bestSeat = this.seat;
                  markTiles(this.trumpSuit,z,2);
               }
               temp = true;
            }

         }
         else if(this.plan == 2)
         {
            int u = players[this.seat].piles[this.suit].size();
            int b1 = findRunStart(players[this.seat].counts[this.suit],this.levelRank,this.runLength);
            if(u >= this.target)
            {
               if(b1 == -1)
               {

                  int totalPairs = countPairs(players[this.seat].counts[this.suit]);
                  if(totalPairs >= this.runLength)
                  {
                     int[] kinds = countKinds(players[this.seat].piles[this.suit]);
                     int sLeft = this.runLength;
                     for(int x3 = this.runLength - 3;x3 >= 0;x3--)
                     {
                        boolean rep = true;
                        while(rep)
                        {
                           rep = false;
                           int bar = this.findRunStart(kinds,this.levelRank,x3 + 2);
                           if(bar != -1)
                           {
                              sLeft -= x3 + 2;
                              markPairs(this.suit,bar,x3 + 2);
                              takePairsFrom(kinds,bar,x3 + 2);
                              rep = true;
                           }
                           if(sLeft < x3 + 2)
                              rep = false;
                         
                        }
                        if(sLeft < 2)
                           break;
                     }
                     int[] poss = this.pickPairs(kinds,sLeft);
                     for(int k = 0;k < sLeft;k++)
                        markTiles(this.suit,poss[k],2);
                     temp = true;
                  }
                  else if(totalPairs < this.runLength)
                  {

                     if(totalPairs > 0)
                     {
                        int[] make = pickPairs(players[this.seat].counts[this.suit],totalPairs);
                        for(int k = 0;k< totalPairs;k++)
                           markTiles(this.suit,make[k],2);
                     }
                     int[] singles = pickSingles(players[this.seat].counts[this.suit],this.target - 2 * totalPairs);

                     for(int k = 0;k< this.target - 2 * totalPairs;k++)
                        markTiles(this.suit,singles[k],1);
                     temp = true;
                  }

               }
               else
               {
                  if(this.kindSlot(b1,this.suit) > this.bestScore)
                  {
                     this.bestScore = this.kindSlot(b1,this.suit);
                     this.bestSeat = this.seat;
                  }
                  markPairs(this.suit,b1,this.runLength);
                  temp = true;
               }

            }
            else if(u < this.target && u > 0)
            {
               int[] poss = this.pickTiles(players[this.seat].counts[this.suit],u);
               for(int x = 0;x< u;x++)
                  markTiles(this.suit,poss[x],1);
               int x2 = this.target - u;
               int[][] w = this.pickTilesMulti(players[this.seat],x2,this.suit);
               for(int k = 0;k< x2;k++)
                  markTiles(w[k][0],w[k][1],1);
               temp = true;
            }
            else if(u == 0)
            {
               b1 = this.findRunStart(players[this.seat].counts[this.trumpSuit],this.levelRank,this.runLength);
               if(b1 == -1)
               {
                  if(b1 == -1)
                  {
                     int[][] poss = this.pickTilesMulti(players[this.seat],this.target,-1);
                     for(int k = 0;k< this.target;k++)
                        markTiles(poss[k][0],poss[k][1],1);
                     temp = true;
                  }

               }
               else
               {
                  if(this.kindSlot(b1,this.trumpSuit) > this.bestScore)
                  {
                     this.bestScore = this.kindSlot(b1,this.trumpSuit);
                     this.bestSeat = this.seat;
                  }
                  markPairs(this.trumpSuit,b1,this.runLength);
                  temp = true;
               }
            }
         }
         else if(this.plan == 3)
         {
            int u = players[this.seat].piles[this.suit].size();
            if(u >= this.target)
            {
               int totalPairs1 = countPairs(players[this.seat].counts[this.suit]);
               if(totalPairs1 >= this.minSum)
               {
                  if(this.minSum <= totalPairs1)
                  {
                     int[] kinds = countKinds(players[this.seat].piles[this.suit]);
                     int sLeft = this.target;
                     int fin = 0,lsize;
                     boolean many = true;
                     for(int sc = 10;sc >= 0;sc--)
                     {
                        if(this.sequenceCounts[sc] > 0)
                           for(int y = 0;y< this.sequenceCounts[sc];y++)
                           {
                              int g = this.findRunStart(kinds,this.levelRank,sc + 2);
                              if(g != -1)
                              {
                                 fin += sc + 2;
                                 sLeft -= (sc + 2) * 2;
                                 markPairs(this.suit,g,sc + 2);
                                 takePairsFrom(kinds,g,sc + 2);
                              }
                              else
                                 many = false;

                           }
                     }
                     if(many)
                     {
                        if(this.pairCount > 0)
                        {
                           int[] temp4 = pickPairs(kinds,this.pairCount);
                           for(int k = 0;k< this.pairCount;k++)
                           {
                              sLeft -= 2;
                              markTiles(this.suit,temp4[k],2);
                              takePair(kinds,temp4[k]);
                           }
                        }
                        if(sLeft > 0)
                        {
                           int[] poss = pickTiles(kinds,sLeft);
                           for(int j = 0;j< sLeft;j++)
                              markTiles(this.suit,poss[j],1);
                        }
                        temp = true;
                     }
                     else if(many == false)
                     {
                        lsize = this.minSum - fin;
                        for(int x3 = lsize - 3;x3 >= 0;x3--)
                        {
                           boolean rep = true;
                           while(rep)
                           {
                              rep = false;

                              int bar = this.findRunStart(kinds,this.levelRank,x3 + 2);
                              if(bar != -1)
                              {
                                 sLeft -= (x3 + 2) * 2;
                                 lsize -= x3 + 2;
                                 markPairs(this.suit,bar,x3 + 2);
                                 takePairsFrom(kinds,bar,x3 + 2);
                                 rep = true;
                              }

                              if(lsize < x3 + 2)
                                 rep = false;
                              
                           }
                           if(lsize < 2)
                              break;
                        }

                        if(lsize > 0)
                        {
                           int[] temp4 = pickPairs(kinds,lsize);
                           for(int k = 0;k< lsize;k++)
                           {
                              sLeft -= 2;
                              markTiles(this.suit,temp4[k],2);
                              takePair(kinds,temp4[k]);
                           }
                        }

                        if(sLeft > 0)
                        {
                           int[] poss = this.pickTiles(kinds,sLeft);
                           for(int j = 0;j< sLeft;j++)
                              markTiles(this.suit,poss[j],1);
                        }
                        temp = true;
                     }
                  }
               }
               else
               {

                  int[] tempmake = this.pickPairs(players[this.seat].counts[this.suit],totalPairs1);
                  for(int e = 0;e< totalPairs1;e++)
                     markTiles(this.suit,tempmake[e],2);
                  int remain = this.target - totalPairs1 * 2;
                  int[] make = pickSingles(players[this.seat].counts[this.suit],remain);

                  for(int p = 0;p< remain;p++)
                     markTiles(this.suit,make[p],1);
                  temp = true;
               }

            }
            else if(u < this.target && u > 0)
            {
               int[] k = this.pickTiles(players[this.seat].counts[this.suit],u);
               for(int r = 0;r < u;r++)
                  markTiles(this.suit,k[r],1);
               int p2 = this.target - u;
               int[][] temp2 = pickTilesMulti(players[this.seat],p2,this.suit);
               for(int x = 0;x< p2;x++)
                  markTiles(temp2[x][0],temp2[x][1],1);
               temp = true;
            }
            else if(u == 0)
            {
               int trumpSize = players[this.seat].piles[this.trumpSuit].size();
               int trumpPair = countPairs(players[this.seat].counts[this.trumpSuit]);
               // The trumpSuit pile can only beat the trick if it holds enough tiles and pairs.
               // Otherwise target low tiles are thrown from anywhere.
               if(trumpSize < this.target || trumpPair < this.minSum)
               {
                  int[][] poss = pickTilesMulti(players[this.seat],this.target,-1);
                  for(int k = 0;k < this.target;k++)
                     markTiles(poss[k][0],poss[k][1],1);
                  temp = true;
               }
               else
               {

                  int[] kd = this.countKinds(players[this.seat].piles[this.trumpSuit]);
                  int sLeft = this.target;
                  int gh = -1;
                  boolean many = true;
                  for(int sc = 10;sc >= 0;sc--)
                  {

                     if(this.sequenceCounts[sc] > 0)
                     {
                        for(int y = 0;y< this.sequenceCounts[sc];y++)
                        {
                           int g = this.findRunStart(kd,this.levelRank,sc + 2);
                           if(g != -1)
                           {
                              sLeft -= (sc + 2) * 2;
                              markPairs(this.trumpSuit,g,sc + 2);
                              takePairsFrom(kd,g,sc + 2);
                              if(gh == -1)
                              {
                                 gh = g;
                                 if(kindSlot(gh,this.trumpSuit) < this.bestScore)
                                    many = false;
                              }
                           }
                           else
                              many = false;

                        }

                     }
                  }
                  if(many)
                  {
                     if(this.pairCount > 0)
                     {
                        int single1 = -1;
                        int[] temp1 = pickPairs(kd,this.pairCount);
                        for(int k = 0;k< this.pairCount;k++)
                        {
                           sLeft -= 2;
                           this.markTiles(this.trumpSuit,temp1[k],2);
                           takePair(kd,temp1[k]);
                           if(single1 < temp1[k])
                              single1 = temp1[k];
                        }
                        if(gh == -1)
                           gh = single1;
                     }
                     if(sLeft > 0)
                     {
                        int single2 = -1;
                        int[] temp2 = pickTiles(kd,sLeft);
                        for(int r = 0;r< sLeft;r++)
                        {
                           markTiles(this.trumpSuit,temp2[r],1);
                           if(single2 < temp2[r])
                              single2 = temp2[r];
                        }
                        if(gh == -1)
                           gh = single2;
                     }
                     this.bestScore = this.kindSlot(gh,this.trumpSuit);
                     this.bestSeat = this.seat;
                     temp = true;

                  }
                  else
                  {
                     clearMarks(players[this.seat]);
                     int[][] poss = pickTilesMulti(players[this.seat],this.target,-1);
                     for(int k = 0;k< this.target;k++)
                        markTiles(poss[k][0],poss[k][1],1);
                     temp = true;
                  }
               }
            }
         }

      }
      else if(this.phase == 2)
      {

         if(this.plan == 0)
         {
            int z = 0;
            int compare2 = 0;
            if(this.suit != this.trumpSuit)
               compare2 = maxOtherValue(this.suit,0,0);
            else
               compare2 = maxOtherValue(this.suit,1,0);
            int has = this.highestKind(players[this.seat].counts[this.suit]);
            if(has == -1)
               z = 1;
            boolean m2 = false,m3 = false,m4 = true;
            if(this.bestSeat == (this.seat + 2) % 4 && this.bestScore >= kindSlot(compare2,this.suit))
               m2 = true;
            else if(this.bestSeat == (this.seat + 3) % 4 && this.bestScore >= kindSlot(compare2,this.suit))
               m3 = true;
            else
               m4 = true;
            if(z == 0)
            {
               if(m2)
               {
                  int debit = findLastDiscard(players[this.seat].counts[this.suit]);
                  if(kindSlot(debit,this.suit) > this.bestScore)
                  {
                     this.bestScore = kindSlot(debit,this.suit);
                     this.bestSeat = this.seat;
                  }
                  markTiles(this.suit,debit,1);
                  temp = true;
               }
               else if(m3)
               {
                  int debit = findFirstDiscard(players[this.seat].counts[this.suit]);
                  markTiles(this.suit,debit,1);
                  temp = true;
               }
               else if(m4)
               {
                  int label = kindSlot(has,this.suit);
                  if(this.bestScore < label && compare2 <= has)
                  {
                     this.bestScore = label;
                     this.bestSeat = this.seat;
                     markTiles(this.suit,has,1);
                  }
                  else
                  {
                     int debit = findFirstDiscard(players[this.seat].counts[this.suit]);
                     if(kindSlot(debit,this.suit) > this.bestScore)
                     {
                        this.bestScore = kindSlot(debit,this.suit);
                        this.bestSeat = this.seat;
                     }
                     markTiles(this.suit,debit,1);
                  }
                  temp = true;
               }
            }
            else if(z == 1)
            {
               int triple = findFirstTriple(players[this.seat].counts[this.trumpSuit]);
               if(triple != -1)
               {
                  if(m2)
                  {
                     int[] garbage = this.findSafeChow(players[this.seat],-1);
                     markTiles(garbage[0],garbage[1],1);
                     if(kindSlot(garbage[1],garbage[0]) > bestScore)
                     {
                        bestScore = kindSlot(garbage[1],garbage[0]);
                        bestSeat = seat;
                     }
                     temp = true;
                  }
                  else
                  {
                     int dis = findDiscardAbove(players[this.seat].counts[this.trumpSuit],this.trumpSuit,this.bestScore);
                     if(dis != -1)
                     {
                        bestScore = kindSlot(dis,this.trumpSuit);
                        bestSeat = this.seat;
                        markTiles(this.trumpSuit,dis,1);
                     }
                     else
                     {
                        int[] garbage = this.findSafeTile(players[this.seat],-1);
                        markTiles(garbage[0],garbage[1],1);
                     }
                     temp = true;
                  }
               }
               else if(m2)
               {
                  int[] garbage = this.findSafeChow(players[this.seat],-1);
                  markTiles(garbage[0],garbage[1],1);
               }
               else
               {
                  int[] garbage = this.findSafeTile(players[this.seat],-1);
                  markTiles(garbage[0],garbage[1],1);
               }
               temp = true;
            }
         }
         else if(this.plan == 1)
         {
            int further = 0;

            int compare = 0;
            int u = players[this.seat].piles[this.suit].size();
            int compare2 = 0;
            if(this.suit != this.trumpSuit)
               compare2 = maxOtherValue(this.suit,0,1);
            else
               compare2 = maxOtherValue(this.suit,1,1);
            int reg = this.highestPair(players[this.seat].counts[this.suit]);
            boolean m2 = false,m3 = false,m4 = true;
            if(this.bestSeat == (this.seat + 2) % 4 && this.bestScore >= kindSlot(compare2,this.suit))
               m2 = true;
            else if(this.bestSeat == (this.seat + 3) % 4 && this.bestScore >= kindSlot(compare2,this.suit))
               m3 = true;
            else
               m4 = true;
            if(u > 1)
            {
               if(m2)
               {
                  int debit = this.findLastPair(players[this.seat].counts[this.suit]);
                  compare = this.kindSlot(debit,this.suit);
                  if(debit == -1)
                  {
                     compare = debit;
                     if(compare == -1)
                     {
                        int[] make = this.pickDiscardSet(players[this.seat].counts[this.suit],2);
                        for(int t = 0;t< 2;t++)
                           markTiles(this.suit,make[t],1);
                        temp = true;
                     }
                  }
                  else
                  {
                     if(compare > this.bestScore)
                     {
                        this.bestScore = compare;
                        this.bestSeat = this.seat;
                     }
                     markTiles(this.suit,debit,2);
                     temp = true;
                  }
               }
               else if(m3)
               {
                  int debit = this.findFirstPair(players[this.seat].counts[this.suit]);
                  compare = debit;
                  if(compare == -1)
                  {
                     if(compare == -1)
                     {
                        int[] make = this.pickTiles(players[this.seat].counts[this.suit],2);
                        for(int t = 0;t< 2;t++)
                           markTiles(this.suit,make[t],1);
                        temp = true;
                     }
                  }
                  else
                  {
                     markTiles(this.suit,debit,2);
                     temp = true;
                  }
               }
               else if(m4)
               {
                  compare = reg;
                  if(compare == -1)
                  {
                     if(compare == -1)
                     {
                        int[] make = this.pickTiles(players[this.seat].counts[this.suit],2);
                        for(int t = 0;t< 2;t++)
                           markTiles(this.suit,make[t],1);
                        temp = true;
                     }
                  }
                  else
                  {
                     int label = this.kindSlot(reg,this.suit);
                     if(this.bestScore < label && compare2 <= reg)
                     {
                        this.bestScore = label;
                        this.bestSeat = this.seat;
                        this.markTiles(this.suit,reg,2);
                     }
                     else
                     {
                        int debit = findFirstPair(players[this.seat].counts[this.suit]);
                        if(this.kindSlot(debit,this.suit) > this.bestScore)
                        {
                           this.bestScore = this.kindSlot(debit,this.suit);
                           this.bestSeat = this.seat;
                        }
                        markTiles(this.suit,debit,2);
                     }
                     temp = true;
                  }

               }
            }
            else if(u == 1)
            {
               int off = this.lowestSingle(players[this.seat].counts[this.suit]);
               markTiles(this.suit,off,1);
               temp = true;
               if(m2)
               {
                  int[] garbage = this.findSafeChow(players[this.seat],this.suit);
                  markTiles(garbage[0],garbage[1],1);
               }
               else
               {
                  int[] garbage = this.findSafeTile(players[this.seat],this.suit);
                  markTiles(garbage[0],garbage[1],1);
               }
            }
            else if(u == 0)
            {
               further = this.findFirstPairAny(players[this.seat].counts[this.trumpSuit]);
               if(further == -1)
               {
                  if(m2)
                  {
                     int[][] make = pickTilesMultiB(players[this.seat],2,-1);
                     for(int k = 0;k<2;k++)
                        markTiles(make[k][0],make[k][1],1);
                  }
                  else
                  {
                     int[][] make = pickTilesMulti(players[this.seat],2,-1);
                     for(int k = 0;k<2;k++)
                        markTiles(make[k][0],make[k][1],1);
                  }
                  temp = true;
               }
               else
               {
                  if(m2)
                  {
                     int[][] make = pickTilesMultiB(players[this.seat],2,-1);
                     for(int k = 0;k<2;k++)
                        markTiles(make[k][0],make[k][1],1);
                     further = -1;
                     if(make[0][0] == make[1][0] && make[0][1] == make[1][1] && kindSlot(make[0][1],make[0][0]) > this.bestScore)
                     {
                        further = kindSlot(make[0][1],make[0][0]);
                        this.bestScore = further;
                        this.bestSeat = this.seat;
                     }
                  }
                  else
                  {
                     further = this.findPairAbove(players[this.seat].counts[this.trumpSuit],this.trumpSuit,this.bestScore);
                     if(further == -1)
                     {
                        int[][] make = pickTilesMulti(players[this.seat],2,-1);
                        for(int k = 0;k<2;k++)
                           markTiles(make[k][0],make[k][1],1);
                     }
                     else
                     {
                        this.bestScore = this.kindSlot(further,this.trumpSuit);
                        this.bestSeat = this.seat;
                        markTiles(this.trumpSuit,further,2);
                     }
                  }
                  temp = true;
               }
            }
         }
         else if(this.plan == 2)
         {
            int u = players[this.seat].piles[this.suit].size();
            int compare2 = 0;
            if(this.suit != this.trumpSuit)
               compare2 = maxValueAcross(this.suit,this.levelRank,this.runLength,0);
            else
               compare2 = maxValueAcross(this.suit,this.levelRank,this.runLength,1);
            int b1 = findRunStart(players[this.seat].counts[this.suit],this.levelRank,this.runLength);
            boolean m2 = false;
            if(this.bestSeat == (this.seat + 2) % 4 && this.bestScore >= kindSlot(compare2,this.suit))
               m2 = true;
            if(u >= this.target)
            {
               if(b1 == -1)
               {
                  int totalPairs = countPairs(players[this.seat].counts[this.suit]);
                  if(totalPairs >= this.runLength)
                  {
                     int[] temp11 = countKinds(players[this.seat].piles[this.suit]);
                     int sLeft = this.runLength;
                     for(int x3 = this.runLength - 3;x3>= 0;x3--)
                     {
                        boolean rep = true;
                        while(rep)
                        {
                           rep = false;
                           int bar = this.findRunStart(temp11,this.levelRank,x3 + 2);
                           if(bar != -1)
                           {
                              sLeft -= x3 + 2;
                              markPairs(this.suit,bar,x3 + 2);
                              takePairsFrom(temp11,bar,x3 + 2);
                              rep = true;
                           }
                           if(sLeft < x3 + 2)
                              rep = false;
                        }
                        if(sLeft < 2)
                           break;
                     }
                     int[] poss = null;
                     if(m2)
                        poss = pickPairsSet(temp11,sLeft);
                     else
                        poss = this.pickPairs(temp11,sLeft);
                     for(int k2 = 0;k2 < sLeft;k2++)
                        markTiles(this.suit,poss[k2],2);
                     temp = true;
                  }
                  else if(totalPairs < this.runLength)
                  {
                     if(totalPairs > 0)
                     {
                        int[] make = pickPairs(players[this.seat].counts[this.suit],totalPairs);
                        for(int s = 0;s< totalPairs;s++)
                           markTiles(this.suit,make[s],2);
                     }
                     int[] singles;
                     if(m2)
                        singles = pickSinglesSet(players[this.seat].counts[this.suit],this.target - 2 * totalPairs);
                     else
                        singles = pickSingles(players[this.seat].counts[this.suit],this.target - 2 * totalPairs);
                     for(int s = 0;s< this.target - 2 * totalPairs;s++)
                        markTiles(this.suit,singles[s],1);
                     temp = true;
                  }
               }
               else
               {
                  if(this.kindSlot(b1,this.suit) > this.bestScore)
                  {
                     bestScore = this.kindSlot(b1,this.suit);
                     this.bestSeat = this.seat;
                  }
                  markPairs(this.suit,b1,this.runLength);
                  temp = true;
               }

            }
            else if(u < this.target && u > 0)
            {
               int[] poss = this.pickTiles(players[this.seat].counts[this.suit],u);
               for(int x = 0;x< u;x++)
                  markTiles(this.suit,poss[x],1);
               int x2 = this.target - u;
               int[][] temp3 = null;
               if(m2)
                  temp3 = pickTilesMultiB(players[this.seat],x2,this.suit);
               else
                  temp3 = this.pickTilesMulti(players[this.seat],x2,this.suit);
               for(int k2 = 0;k2< x2;k2++)
               {
                  markTiles(temp3[k2][0],temp3[k2][1],1);
               }
               temp = true;
            }
            else if(u == 0)
            {
               
               b1 = this.findRunStart(players[this.seat].counts[this.trumpSuit],this.levelRank,this.runLength);
               if(b1 == -1)
               {
                  if(b1 == -1)
                  {
                     int[][] poss = this.pickTilesMulti(players[this.seat],this.target,-1);
                     for(int k2 = 0;k2< this.target;k2++)
                     {
                        markTiles(poss[k2][0],poss[k2][1],1);
                     }
                     temp = true;
                  }
               }
               else
               {

                  if(m2)
                  {
                     boolean t = true;
                     int[][] w = pickTilesMultiB(players[this.seat],this.target,-1);
                     int[] li = new int[20];
                     for(int k2 = 0;k2< this.target;k2++)
                        if(w[k2][0] == this.trumpSuit)
                           li[w[k2][1]]++;
                     // Checks whether the scoring-first selection still forms a run of target / 2
                     // pairs in trumpSuit. If it does, the stronger run b1 is played instead.
                     int p2 = findRunStart(li,this.levelRank,this.target / 2);
                     if(p2 == -1)
                        t = false;
                     if(!t)
                     {
                        for(int k2 = 0;k2< this.target;k2++)
                        {
                           markTiles(w[k2][0],w[k2][1],1);
                        }
                        temp = true;
                     }
                     else if(t)
                     {
                        if(this.kindSlot(b1,this.trumpSuit) > this.bestScore)
                        {
                           this.bestScore = kindSlot(b1,this.trumpSuit);
                           this.bestSeat = this.seat;
                        }
                        markPairs(this.trumpSuit,b1,this.runLength);
                        temp = true;
                     }
                  }
                  else
                  {
                     if(this.kindSlot(b1,this.trumpSuit) > this.bestScore)
                     {
                        this.bestScore = this.kindSlot(b1,this.trumpSuit);
                        this.bestSeat = this.seat;
                     }
                     markPairs(this.trumpSuit,b1,this.runLength);
                     temp = true;
                  }
               }
            }
         }
         else if(this.plan == 3)
         {
            int u = 0;
            int p2 = 0;
            u = players[this.seat].piles[this.suit].size();
            boolean m2 = false;
            if(this.bestSeat == (this.seat + 2) % 4)
               m2 = true;
            if(u >= this.target)
            {
               int totalPairs1 = countPairs(players[this.seat].counts[this.suit]);
               if(totalPairs1 >= this.minSum)
               {
                  if(totalPairs1 >= this.minSum)
                  {
                     int[] kinds = countKinds(players[this.seat].piles[this.suit]);
                     int sLeft = this.target;
                     int fin = 0,lsize;
                     boolean many = true;
                     for(int sc = 10;sc >= 0;sc--)
                     {
                        if(this.sequenceCounts[sc] > 0)
                        {
                           for(int y = 0;y< this.sequenceCounts[sc];y++)
                           {
                              int g = this.findRunStart(kinds,this.levelRank,sc + 2);
                              if(g != -1)
                              {
                                 fin += sc + 2;
                                 sLeft -= (sc + 2) * 2;
                                 markPairs(this.suit,g,sc + 2);
                                 takePairsFrom(kinds,g,sc + 2);
                              }
                              else
                                 many = false;

                           }

                        }
                     }
                     if(many)
                     {
                        if(this.pairCount > 0)
                        {
                           int[] temp4 = null;
                           if(m2)
                              temp4 = pickPairsSet(kinds,this.pairCount);
                           else
                              temp4 = pickPairs(kinds,this.pairCount);
                           for(int k = 0;k< this.pairCount;k++)
                           {
                              sLeft -= 2;
                              markTiles(this.suit,temp4[k],2);
                              takePair(kinds,temp4[k]);
                           }
                        }
                        if(sLeft > 0)
                        {
                           int[] poss = null;
                           if(m2)
                              poss = pickDiscardSet(kinds,sLeft);
                           else
                              poss = pickTiles(kinds,sLeft);
                           for(int j = 0;j< sLeft;j++)
                              markTiles(this.suit,poss[j],1);
                        }
                        temp = true;
                     }
                     else if(many == false)
                     {
                        lsize = this.minSum - fin;
                        for(int x3 = lsize - 3;x3 >= 0;x3--)
                        {
                           boolean rep = true;
                           while(rep)
                           {
                              rep = false;
                              int bar = this.findRunStart(kinds,this.levelRank,x3 + 2);
                              if(bar != -1)
                              {
                                 sLeft -= (x3 + 2) * 2;
                                 lsize -= x3 + 2;
                                 markPairs(this.suit,bar,x3 + 2);
                                 takePairsFrom(kinds,bar,x3 + 2);
                                 rep = true;
                              }
                              if(lsize < x3 + 2)
                                 rep = false;
                              
                           }
                           if(lsize < 2)
                              break;
                        }
                        int[] temp4 = null;
                        if(lsize > 0)
                        {
                           if(m2)
                              temp4 = pickPairsSet(kinds,lsize);
                           else
                              temp4 = pickPairs(kinds,lsize);
                           for(int k = 0;k< lsize;k++)
                           {
                              sLeft -= 2;
                              markTiles(this.suit,temp4[k],2);
                              takePair(kinds,temp4[k]);
                           }
                        }
                        if(sLeft > 0)
                        {
                           int[] poss = null;
                           if(m2)
                              poss = pickDiscardSet(kinds,sLeft);
                           else
                              poss = this.pickTiles(kinds,sLeft);
                           for(int j = 0;j< sLeft;j++)
                              markTiles(this.suit,poss[j],1);
                        }
                        temp = true;
                     }
                  }
               }
               else
               {
                  if(m2)
                  {
                     int[] tempmake = this.pickPairs(players[this.seat].counts[this.suit],totalPairs1);
                     for(int e = 0;e< totalPairs1;e++)
                        markTiles(this.suit,tempmake[e],2);
                     int remain = this.target - totalPairs1 * 2;
                     int[] make = null;
                     make = pickSinglesSet(players[this.seat].counts[this.suit],remain);
                     for(int p = 0;p< remain;p++)
                        markTiles(this.suit,make[p],1);
                  }
                  else
                  {
                     int[] tempmake = this.pickPairs(players[this.seat].counts[this.suit],totalPairs1);
                     for(int e = 0;e< totalPairs1;e++)
                        markTiles(this.suit,tempmake[e],2);
                     int remain = this.target - totalPairs1 * 2;
                     int[] make = null;
                     make = pickSingles(players[this.seat].counts[this.suit],remain);
                     for(int p = 0;p< remain;p++)
                        markTiles(this.suit,make[p],1);
                  }
                  temp = true;
               }

            }
            else if(u < this.target && u > 0)
            {
               int[] k = this.pickTiles(players[this.seat].counts[this.suit],u);
               for(int r = 0;r< u;r++)
                  markTiles(this.suit,k[r],1);
               p2 = this.target - u;
               int[][] temp2;
               if(m2)
                  temp2 = pickTilesMultiB(players[this.seat],p2,this.suit);
               else
                  temp2 = pickTilesMulti(players[this.seat],p2,this.suit);
               for(int x = 0;x< p2;x++)
                  markTiles(temp2[x][0],temp2[x][1],1);
               temp = true;
            }
            else if(u == 0)
            {

               int trumpSize = players[this.seat].piles[this.trumpSuit].size();
               int trumpPair = countPairs(players[this.seat].counts[this.trumpSuit]);
               if(trumpSize < this.target || trumpPair < this.minSum || m2)
               {
                  int[] s3 = new int[20];
                  int[][] poss = null;
                  if(m2)
                     poss = pickTilesMulti(players[this.seat],this.target,-1);
                  else
                     poss = pickTilesMultiB(players[this.seat],this.target,-1);
                  for(int t11 = 0;t11< this.target;t11++)
                  {
                     if(poss[t11][0] == this.trumpSuit)
                        s3[poss[t11][1]]++;
                     markTiles(poss[t11][0],poss[t11][1],1);
                  }
                  // Tests whether the thrown trumpSuit tiles happen to rebuild the required shape.
                  // If so, bestScore takes the first run slot, top pair or top kind.
                  if(countPairs(s3) >= this.minSum)
                  {
                     int zLim = -1;
                     boolean fits = true;
                     for(int x = 10;x>= 0;x--)
                     {
                        if(this.sequenceCounts[x] > 0)
                        {
                           for(int j = 0;j< this.sequenceCounts[x];j++)
                           {
                              int g = this.findRunStart(s3,this.levelRank,x + 2);
                              if(g != -1)
                              {
                                 takePairsFrom(s3,g,x + 2);
                                 if(zLim == -1)
                                 {
                                    zLim = g;
                                    if(kindSlot(zLim,this.trumpSuit) < this.bestScore)
                                       fits = false;
                                 }
                              }
                              else
                                 fits = false;
                           }
                           if(!fits)
                              break;
                        }
                     }

                     if(fits)
                     {
                        int branch = 0;
                        int bign = 0;
                        for(int y = 0;y< 20;y++)
                        {
                           if(s3[y] == 2)
                              bign++;
                        }
                        int x31 = this.kindSlot(this.highestPair(s3),this.trumpSuit);
                        int kg = this.kindSlot(this.highestKind(s3),this.trumpSuit);
                        if(this.pairCount > 0 && bign >= this.pairCount)
                        {
                           if(zLim == -1 && x31 > this.bestScore)
                              zLim = x31;
                           branch = 1;
                        }
                        else if(this.pairCount == 0)
                        {
                           if(zLim == -1 && kg > this.bestScore && target == this.singleCount)
                              zLim = kg;
                           branch = 1;
                        }
                        if(zLim != -1 && branch != 0 && zLim > this.bestScore)
                        {
                           this.bestScore = zLim;
                           this.bestSeat = this.seat;
                        }
                     }
                  }
                  temp = true;
               }
               else
               {

                  int[] kd = this.countKinds(players[this.seat].piles[this.trumpSuit]);
                  int sLeft = this.target;
                  int gh = -1;
                  boolean many = true;
                  for(int sc = 10;sc >= 0;sc--)
                  {

                     if(this.sequenceCounts[sc] > 0)
                     {
                        for(int y = 0;y< this.sequenceCounts[sc];y++)
                        {
                           int g = this.findRunStart(kd,this.levelRank,sc + 2);
                           if(g != -1)
                           {
                              sLeft -= (sc + 2) * 2;
                              markPairs(this.trumpSuit,g,sc + 2);
                              takePairsFrom(kd,g,sc + 2);
                              if(gh == -1)
                              {
                                 gh = g;
                                 if(kindSlot(gh,this.trumpSuit) < this.bestScore)
                                    many = false;
                              }
                           }
                           else
                              many = false;

                        }

                     }
                  }
                  if(many)
                  {
                     if(this.pairCount > 0)
                     {
                        int single1 = -1;
                        int[] temp1 = pickPairs(kd,this.pairCount);
                        for(int k = 0;k< this.pairCount;k++)
                        {
                           sLeft -= 2;
                           this.markTiles(this.trumpSuit,temp1[k],2);
                           takePair(kd,temp1[k]);
                           if(single1 < temp1[k])
                              single1 = temp1[k];
                        }
                        if(gh == -1)
                           gh = single1;
                     }
                     if(sLeft > 0)
                     {
                        int single2 = -1;
                        int[] temp2 = pickTiles(kd,sLeft);
                        for(int r = 0;r< sLeft;r++)
                        {
                           markTiles(this.trumpSuit,temp2[r],1);
                           if(single2 < temp2[r])
                              single2 = temp2[r];
                        }
                        if(gh == -1)
                           gh = single2;
                     }
                     if(this.kindSlot(gh,this.trumpSuit) <= this.bestScore)
                     {
                        clearMarks(players[this.seat]);
                        int[][] poss = pickTilesMulti(players[this.seat],this.target,-1);
                        for(int k = 0;k< this.target;k++)
                           markTiles(poss[k][0],poss[k][1],1);
                     }
                     else
                     {
                        this.bestScore = this.kindSlot(gh,this.trumpSuit);
                        this.bestSeat = this.seat;
                     }
                     temp = true;

                  }
                  else
                  {
                     clearMarks(players[this.seat]);
                     int[][] poss = pickTilesMulti(players[this.seat],this.target,-1);
                     for(int k = 0;k< this.target;k++)
                        markTiles(poss[k][0],poss[k][1],1);
                     temp = true;
                  }
               }
            }
         }
      }
      else if(this.phase == 3)
      {

         if(this.plan == 0)
         {

            int compare = 0;
            int z = 0;
            int has = this.highestKind(players[this.seat].counts[this.suit]);
            if(has == -1)
               z = 1;
            boolean m2 = false,m3 = false;
            if(this.bestSeat == (this.seat + 2) % 4)
               m2 = true;
            else if(this.bestSeat == (this.seat + 1) % 4 || this.bestSeat == (this.seat + 3) % 4)
               m3 = true;
            if(z == 0)
            {
               if(m2)
               {
                  int debit = this.findLastDiscard(players[this.seat].counts[this.suit]);
                  compare = kindSlot(debit,this.suit);
                  if(compare > this.bestScore)
                  {
                     this.bestScore = compare;
                     this.bestSeat = this.seat;
                  }
                  markTiles(this.suit,debit,1);
                  temp = true;
               }
               else if(m3)
               {

                  int problem = this.findDiscardAbove(players[this.seat].counts[this.suit],this.suit,this.bestScore);
                  if(problem == -1)
                  {
                     int make2 = this.findFirstDiscard(players[this.seat].counts[this.suit]);
                     markTiles(this.suit,make2,1);
                     temp = true;
                  }
                  else if(problem != -1)
                  {
                     this.bestScore = kindSlot(problem,this.suit);
                     this.bestSeat = this.seat;
                     this.markTiles(this.suit,problem,1);
                     temp = true;
                  }

               }
            }
            else if(z == 1)
            {
               int triple = 0;

               triple = findFirstTriple(players[this.seat].counts[this.trumpSuit]);
               if(triple != -1)
               {
                  if(m2)
                  {
                     int[] garbage = this.findSafeChow(players[this.seat],-1);
                     compare = kindSlot(garbage[1],garbage[0]);
                     if(compare > this.bestScore)
                     {
                        this.bestScore = compare;
                        this.bestSeat = this.seat;
                     }
                     markTiles(garbage[0],garbage[1],1);
                  }
                  else
                  {
                     int problem = this.findDiscardAbove(players[this.seat].counts[this.trumpSuit],this.trumpSuit,this.bestScore);
                     if(problem != -1)
                     {
                        this.bestScore = kindSlot(problem,this.trumpSuit);
                        this.bestSeat = this.seat;
                        markTiles(this.trumpSuit,problem,1);
                     }
                     else
                     {
                        int[] garbage = this.findSafeTile(players[this.seat],-1);
                        markTiles(garbage[0],garbage[1],1);
                     }
                  }
                  temp = true;
               }
               else
               {
                  if(m2)
                  {
                     int[] garbage = this.findSafeChow(players[this.seat],-1);
                     markTiles(garbage[0],garbage[1],1);
                  }
                  else
                  {
                     int[] garbage = this.findSafeTile(players[this.seat],-1);
                     markTiles(garbage[0],garbage[1],1);
                  }
                  temp = true;
               }

            }
         }
         else if(this.plan == 1)
         {
            int further = 0;
            int compare = 0;
            boolean m2 = false,m3 = false;
            if(this.bestSeat == (this.seat + 2) % 4)
               m2 = true;
            else if(this.bestSeat == (this.seat + 1) % 4 || this.bestSeat == (this.seat + 3) % 4)
               m3 = true;
            int u = players[this.seat].piles[this.suit].size();
            if(u > 1)
            {
               if(m3)
               {
                  int problem = this.findPairAbove(players[this.seat].counts[this.suit],this.suit,this.bestScore);

                  if(problem != -1)
                  {
                     this.bestScore = kindSlot(problem,this.suit);
                     this.bestSeat = this.seat;
                     markTiles(this.suit,problem,2);
                     temp = true;
                  }
                  else if(problem == -1)
                  {
                     int debit = this.findFirstPair(players[this.seat].counts[this.suit]);
                     compare = debit;
                     if(compare == -1)
                     {
                        if(compare == -1)
                        {
                           int[] make = this.pickTiles(players[this.seat].counts[this.suit],2);
                           for(int t = 0;t< 2;t++)
                              markTiles(this.suit,make[t],1);
                           temp = true;
                        }
                     }
                     else
                     {
                        markTiles(this.suit,debit,2);
                        temp = true;
                     }
                  }
               }
               else if(m2)
               {
                  int debit = this.findLastPair(players[this.seat].counts[this.suit]);
                  compare = debit;
                  if(compare == -1)
                  {
                     if(compare == -1)
                     {
                        int[] make = this.pickDiscardSet(players[this.seat].counts[this.suit],2);
                        for(int t = 0;t< 2;t++)
                           markTiles(this.suit,make[t],1);
                        temp = true;
                     }
                  }
                  else
                  {
                     compare = kindSlot(debit,this.suit);
                     if(compare > this.bestScore)
                     {
                        this.bestScore = compare;
                        this.bestSeat = this.seat;
                     }
                     markTiles(this.suit,debit,2);
                     temp = true;
                  }
               }
            }
            else if(u == 1)
            {
               int off = this.lowestSingle(players[this.seat].counts[this.suit]);
               markTiles(this.suit,off,1);
               temp = true;
               if(m2)
               {
                  int[] garbage = this.findSafeChow(players[this.seat],this.suit);
                  markTiles(garbage[0],garbage[1],1);
               }
               else
               {
                  int[] garbage = this.findSafeTile(players[this.seat],this.suit);
                  markTiles(garbage[0],garbage[1],1);
               }
            }
            else if(u == 0)
            {
               further = this.findFirstTriple(players[this.seat].counts[this.trumpSuit]);
               if(further == -1)
               {
                  if(m2)
                  {
                     int[][] make = pickTilesMultiB(players[this.seat],2,-1);
                     for(int k = 0;k<2;k++)
                        markTiles(make[k][0],make[k][1],1);
                  }
                  else
                  {
                     int[][] make = pickTilesMulti(players[this.seat],2,-1);
                     for(int k = 0;k<2;k++)
                        markTiles(make[k][0],make[k][1],1);
                  }
                  temp = true;
               }
               else
               {
                  if(m2)
                  {
                     int[][] make = pickTilesMultiB(players[this.seat],2,-1);
                     for(int k = 0;k<2;k++)
                        markTiles(make[k][0],make[k][1],1);
                     further = -1;
                     if(make[0][0] == make[1][0] && make[0][1] == make[1][1] && kindSlot(make[0][1],make[0][0]) > this.bestScore)
                     {
                        further = kindSlot(make[0][1],make[0][0]);
                        this.bestScore = further;
                        this.bestSeat = this.seat;
                     }
                  }
                  else
                  {
                     further = this.findPairAbove(players[this.seat].counts[this.trumpSuit],this.trumpSuit,this.bestScore);
                     if(further == -1)
                     {
                        int[][] make = pickTilesMulti(players[this.seat],2,-1);
                        for(int k = 0;k<2;k++)
                           markTiles(make[k][0],make[k][1],1);
                     }
                     else
                     {
                        this.bestScore = this.kindSlot(further,this.trumpSuit);
                        this.bestSeat = this.seat;
                        markTiles(this.trumpSuit,further,2);
                     }
                  }
                  temp = true;
               }
            }
         }
         else if(this.plan == 2)
         {
            int u = players[this.seat].piles[this.suit].size();
            int compare2 = 0;
            if(this.suit != this.trumpSuit)
               compare2 = maxValueAcross(this.suit,this.levelRank,this.runLength,0);
            else
               compare2 = maxValueAcross(this.suit,this.levelRank,this.runLength,1);
            int b1 = findRunStart(players[this.seat].counts[this.suit],this.levelRank,this.runLength);
            boolean m2 = false;
            if(this.bestSeat == (this.seat + 2) % 4 && this.bestScore >= kindSlot(compare2,this.suit))
               m2 = true;
            if(u >= this.target)
            {
               if(b1 == -1)
               {
                  int totalPairs = countPairs(players[this.seat].counts[this.suit]);
                  if(totalPairs >= this.runLength)
                  {
                     int[] temp11 = countKinds(players[this.seat].piles[this.suit]);
                     int sLeft = this.runLength;
                     for(int x3 = this.runLength - 3;x3>= 0;x3--)
                     {
                        boolean rep = true;
                        while(rep)
                        {
                           rep = false;
                           int bar = this.findRunStart(temp11,this.levelRank,x3 + 2);
                           if(bar != -1)
                           {
                              sLeft -= x3 + 2;
                              markPairs(this.suit,bar,x3 + 2);
                              takePairsFrom(temp11,bar,x3 + 2);
                              rep = true;
                           }
                           if(sLeft < x3 + 2)
                              rep = false;
                        }
                        if(sLeft < 2)
                           break;
                     }
                     int[] poss = null;
                     if(m2)
                        poss = pickPairsSet(temp11,sLeft);
                     else
                        poss = this.pickPairs(temp11,sLeft);
                     for(int k2 = 0;k2 < sLeft;k2++)
                        markTiles(this.suit,poss[k2],2);
                     temp = true;

                  }
                  else if(totalPairs < this.runLength)
                  {
                     if(totalPairs > 0)
                     {
                        int[] make = pickPairs(players[this.seat].counts[this.suit],totalPairs);
                        for(int s = 0;s< totalPairs;s++)
                           markTiles(this.suit,make[s],2);
                     }
                     int[] singles;
                     if(m2)
                        singles = pickSinglesSet(players[this.seat].counts[this.suit],this.target - 2 * totalPairs);
                     else
                        singles = pickSingles(players[this.seat].counts[this.suit],this.target - 2 * totalPairs);
                     for(int s = 0;s< this.target - 2 * totalPairs;s++)
                        markTiles(this.suit,singles[s],1);
                     temp = true;
                  }
               }
               else
               {
                  if(this.kindSlot(b1,this.suit) > this.bestScore)
                  {
                     bestScore = this.kindSlot(b1,this.suit);
                     this.bestSeat = this.seat;
                  }

                  markPairs(this.suit,b1,this.runLength);
                  temp = true;
               }

            }
            else if(u < this.target && u > 0)
            {
               int[] poss = this.pickTiles(players[this.seat].counts[this.suit],u);
               for(int x = 0;x< u;x++)
                  markTiles(this.suit,poss[x],1);
               int x2 = this.target - u;
               int[][] temp3 = null;
               if(m2)
                  temp3 = pickTilesMultiB(players[this.seat],x2,this.suit);
               else
                  temp3 = this.pickTilesMulti(players[this.seat],x2,this.suit);
               for(int k2 = 0;k2< x2;k2++)
               {
                  markTiles(temp3[k2][0],temp3[k2][1],1);
               }
               temp = true;
            }
            else if(u == 0)
            {
               
               b1 = this.findRunStart(players[this.seat].counts[this.trumpSuit],this.levelRank,this.runLength);
               if(b1 == -1)
               {
                  if(b1 == -1)
                  {
                     int[][] poss = this.pickTilesMulti(players[this.seat],this.target,-1);
                     for(int k2 = 0;k2< this.target;k2++)
                     {
                        markTiles(poss[k2][0],poss[k2][1],1);
                     }
                     temp = true;
                  }
               }
               else
               {

                  if(m2)
                  {
                     boolean t = true;
                     int[][] w = pickTilesMultiB(players[this.seat],this.target,-1);
                     int[] li = new int[20];
                     for(int k2 = 0;k2< this.target;k2++)
                     {
                        if(w[k2][0] == this.trumpSuit)
                           li[w[k2][1]]++;
                     }
                     int p2 = findRunStart(li,this.levelRank,this.target / 2);
                     if(p2 == -1)
                        t = false;
                     if(!t)
                     {
                        for(int k2 = 0;k2< this.target;k2++)
                        {
                           markTiles(w[k2][0],w[k2][1],1);
                        }
                        temp = true;
                     }
                     else if(t)
                     {
                        if(this.kindSlot(b1,this.trumpSuit) > this.bestScore)
                        {
                           this.bestScore = kindSlot(b1,this.trumpSuit);
                           this.bestSeat = this.seat;
                        }

                        markPairs(this.trumpSuit,b1,this.runLength);
                        temp = true;
                     }
                  }
                  else
                  {
                     if(this.kindSlot(b1,this.trumpSuit) > this.bestScore)
                     {
                        this.bestScore = this.kindSlot(b1,trumpSuit);
                        this.bestSeat = this.seat;
                     }

                     markPairs(trumpSuit,b1,runLength);
                     temp = true;
                  }
               }
            }

         }
         else if(this.plan == 3)
         {
            int u = 0;
            int p2 = 0;
            u = players[this.seat].piles[this.suit].size();
            boolean m2 = false;
            if(this.bestSeat == (this.seat + 2) % 4)
               m2 = true;
            if(u >= this.target)
            {
               int totalPairs1 = countPairs(players[this.seat].counts[this.suit]);
               if(totalPairs1 >= this.minSum)
               {
                  if(totalPairs1 >= this.minSum)
                  {
                     int[] kinds = countKinds(players[this.seat].piles[this.suit]);
                     int sLeft = this.target;
                     int fin = 0,lsize;
                     boolean many = true;
                     for(int sc = 10;sc >= 0;sc--)
                     {
                        if(this.sequenceCounts[sc] > 0)
                        {
                           for(int y = 0;y< this.sequenceCounts[sc];y++)
                           {
                              int g = this.findRunStart(kinds,this.levelRank,sc + 2);
                              if(g != -1)
                              {
                                 fin += sc + 2;
                                 sLeft -= (sc + 2) * 2;
                                 markPairs(this.suit,g,sc + 2);
                                 takePairsFrom(kinds,g,sc + 2);
                              }
                              else
                                 many = false;

                           }

                        }
                     }
                     if(many)
                     {
                        if(this.pairCount > 0)
                        {
                           int[] temp4 = null;
                           if(m2)
                              temp4 = pickPairsSet(kinds,this.pairCount);
                           else
                              temp4 = pickPairs(kinds,this.pairCount);
                           for(int k = 0;k< this.pairCount;k++)
                           {
                              sLeft -= 2;
                              markTiles(this.suit,temp4[k],2);
                              takePair(kinds,temp4[k]);
                           }
                        }
                        if(sLeft > 0)
                        {
                           int[] poss = null;
                           if(m2)
                              poss = pickDiscardSet(kinds,sLeft);
                           else
                              poss = pickTiles(kinds,sLeft);
                           for(int j = 0;j< sLeft;j++)
                              markTiles(this.suit,poss[j],1);
                        }
                        temp = true;
                     }
                     else if(many == false)
                     {
                        lsize = this.minSum - fin;
                        for(int x3 = lsize - 3;x3 >= 0;x3--)
                        {
                           boolean rep = true;
                           while(rep)
                           {
                              rep = false;
                              int bar = this.findRunStart(kinds,this.levelRank,x3 + 2);
                              if(bar != -1)
                              {
                                 sLeft -= (x3 + 2) * 2;
                                 lsize -= x3 + 2;
                                 markPairs(this.suit,bar,x3 + 2);
                                 takePairsFrom(kinds,bar,x3 + 2);
                                 rep = true;
                              }
                              if(lsize < x3 + 2)
                                 rep = false;
                              
                           }
                           if(lsize < 2)
                              break;
                        }
                        int[] temp4 = null;
                        if(lsize > 0)
                        {
                           if(m2)
                              temp4 = pickPairsSet(kinds,lsize);
                           else
                              temp4 = pickPairs(kinds,lsize);
                           for(int k = 0;k< lsize;k++)
                           {
                              sLeft -= 2;
                              markTiles(this.suit,temp4[k],2);
                              takePair(kinds,temp4[k]);
                           }
                        }
                        if(sLeft > 0)
                        {
                           int[] poss = null;
                           if(m2)
                              poss = pickDiscardSet(kinds,sLeft);
                           else
                              poss = this.pickTiles(kinds,sLeft);
                           for(int j = 0;j< sLeft;j++)
                              markTiles(this.suit,poss[j],1);
                        }
                        temp = true;
                     }
                  }
               }
               else
               {
                  if(m2)
                  {
                     int[] tempmake = this.pickPairs(players[this.seat].counts[this.suit],totalPairs1);
                     for(int e = 0;e< totalPairs1;e++)
                        markTiles(this.suit,tempmake[e],2);
                     int remain = this.target - totalPairs1 * 2;
                     int[] make = null;
                     make = pickSinglesSet(players[this.seat].counts[this.suit],remain);
                     for(int p = 0;p< remain;p++)
                        markTiles(this.suit,make[p],1);
                  }
                  else
                  {
                     int[] tempmake = this.pickPairs(players[this.seat].counts[this.suit],totalPairs1);
                     for(int e = 0;e< totalPairs1;e++)
                        markTiles(this.suit,tempmake[e],2);
                     int remain = this.target - totalPairs1 * 2;
                     int[] make = null;
                     make = pickSingles(players[this.seat].counts[this.suit],remain);

                     for(int p = 0;p< remain;p++)
                        markTiles(this.suit,make[p],1);
                  }
                  temp = true;
               }

            }
            else if(u < this.target && u > 0)
            {

               int[] k = this.pickTiles(players[this.seat].counts[this.suit],u);
               for(int r = 0;r< u;r++)
                  markTiles(this.suit,k[r],1);
               p2 = this.target - u;
               int[][] temp2;
               if(m2)
                  temp2 = pickTilesMultiB(players[this.seat],p2,this.suit);
               else
                  temp2 = pickTilesMulti(players[this.seat],p2,this.suit);

               for(int x = 0;x< p2;x++)
                  markTiles(temp2[x][0],temp2[x][1],1);
               temp = true;

            }
            else if(u == 0)
            {
               int trumpSize = players[this.seat].piles[this.trumpSuit].size();
               int trumpPair = countPairs(players[this.seat].counts[this.trumpSuit]);
               if(trumpSize < this.target || trumpPair < this.minSum || m2)
               {
                  
                  int[] s3 = new int[20];
                  int[][] poss = null;
                  if(m2)
                     poss = pickTilesMulti(players[this.seat],this.target,-1);
                  else
                     poss = pickTilesMultiB(players[this.seat],this.target,-1);
                  for(int t11 = 0;t11< this.target;t11++)
                  {
                     if(poss[t11][0] == this.trumpSuit)
                     {
                        s3[poss[t11][1]]++;
                     }
                     markTiles(poss[t11][0],poss[t11][1],1);
                  }
                  if(countPairs(s3) >= this.minSum)
                  {
                     int zLim = -1;
                     boolean fits = true;
                     for(int x = 10;x>= 0;x--)
                     {
                        if(this.sequenceCounts[x] > 0)
                        {
                           for(int j = 0;j< this.sequenceCounts[x];j++)
                           {
                              int g = this.findRunStart(s3,this.levelRank,x + 2);
                              if(g != -1)
                              {
                                 takePairsFrom(s3,g,x + 2);
                                 if(zLim == -1)
                                 {
                                    zLim = g;
                                    if(kindSlot(zLim,this.trumpSuit) < this.bestScore)
                                       fits = false;
                                 }
                              }
                              else
                                 fits = false;
                           }
                           if(!fits)
                              break;
                        }
                     }

                     if(fits)
                     {
                        int branch = 0;
                        int bign = 0;
                        for(int y = 0;y< 20;y++)
                        {
                           if(s3[y] == 2)
                              bign++;
                        }
                        int x31 = this.kindSlot(this.highestPair(s3),this.trumpSuit);
                        int kg = this.kindSlot(this.highestKind(s3),this.trumpSuit);
                        if(this.pairCount > 0 && bign >= this.pairCount)
                        {
                           if(zLim == -1 && x31 > this.bestScore)
                              zLim = x31;
                           branch = 1;
                        }
                        else if(this.pairCount == 0)
                        {
                           if(zLim == -1 && kg > this.bestScore && target == this.singleCount)
                              zLim = kg;
                           branch = 1;
                        }
                        if(zLim != -1 && branch != 0 && zLim > this.bestScore)
                        {
                           this.bestScore = zLim;
                           this.bestSeat = this.seat;
                        }
                     }
                  }
                  temp = true;
               }
               else
               {

                  int[] kd = this.countKinds(players[this.seat].piles[this.trumpSuit]);
                  int sLeft = this.target;
                  int gh = -1;
                  boolean many = true;
                  for(int sc = 10;sc >= 0;sc--)
                  {

                     if(this.sequenceCounts[sc] > 0)
                     {
                        for(int y = 0;y< this.sequenceCounts[sc];y++)
                        {
                           int g = this.findRunStart(kd,this.levelRank,sc + 2);
                           if(g != -1)
                           {
                              sLeft -= (sc + 2) * 2;
                              markPairs(this.trumpSuit,g,sc + 2);
                              takePairsFrom(kd,g,sc + 2);
                              if(gh == -1)
                              {
                                 gh = g;
                                 if(kindSlot(gh,this.trumpSuit) < this.bestScore)
                                    many = false;
                              }
                           }
                           else
                              many = false;

                        }

                     }
                  }
                  if(many)
                  {
                     if(this.pairCount > 0)
                     {
                        int single1 = -1;
                        int[] temp1 = pickPairs(kd,this.pairCount);
                        for(int k = 0;k< this.pairCount;k++)
                        {
                           sLeft -= 2;
                           this.markTiles(this.trumpSuit,temp1[k],2);
                           takePair(kd,temp1[k]);
                           if(single1 < temp1[k])
                              single1 = temp1[k];
                        }
                        if(gh == -1)
                           gh = single1;
                     }
                     if(sLeft > 0)
                     {
                        int single2 = -1;
                        int[] temp2 = pickTiles(kd,sLeft);
                        for(int r = 0;r< sLeft;r++)
                        {
                           markTiles(this.trumpSuit,temp2[r],1);
                           if(single2 < temp2[r])
                              single2 = temp2[r];
                        }
                        if(gh == -1)
                           gh = single2;
                     }
                     if(this.kindSlot(gh,this.trumpSuit) <= this.bestScore)
                     {
                        clearMarks(players[this.seat]);
                        int[][] poss = pickTilesMulti(players[this.seat],this.target,-1);
                        for(int k = 0;k< this.target;k++)
                           markTiles(poss[k][0],poss[k][1],1);
                     }
                     else
                     {
                        this.bestScore = this.kindSlot(gh,this.trumpSuit);
                        this.bestSeat = this.seat;
                     }
                     temp = true;

                  }
                  else
                  {
                     clearMarks(players[this.seat]);
                     int[][] poss = pickTilesMulti(players[this.seat],this.target,-1);
                     for(int k = 0;k< this.target;k++)
                        markTiles(poss[k][0],poss[k][1],1);
                     temp = true;
                  }
               }
            }
         }
      }
      if(temp)
      {
         this.finishTurn(players[this.seat]);
      }
   }
   
   /**
    * Judges the tiles hand has marked. In phase 0 it infers plan, target and bestScore from their
    * shape. In later phases it accepts them if they follow the current plan, and updates bestScore
    * when they win. Accepted tiles are then committed by finishTurn. Marks are always cleared at
    * the end.
    */
   public final void evaluateDiscard(PileSet hand)
   {
      Vector tab = collectMarked(hand);
      boolean edge = false;
      int z = 0;
      int s = tab.size();
      if(s != 0)
      {
         if(this.phase == 0)
         {
            if(!hasMultipleSuits(tab))
            {
               if(s == 1)
               {
                  Card v = (Card)tab.firstElement();
                  if(v.trump == 1)
                  {
                     this.suit = this.trumpSuit;
                  }
                  else
                     this.suit = v.suit;
                  this.bestScore = v.value;
                  this.target = 1;
                  this.bestSeat = hand.index;
                  this.plan = 0;
                  edge = true;
               }
               else if(s == 2)
               {
                  Card c = (Card)tab.elementAt(0);
                  Card a = (Card)tab.elementAt(1);
                  if(c.rank == a.rank && c.suit == a.suit)
                  {
                     if(c.trump == 1)
                        this.suit = this.trumpSuit;
                     else
                        this.suit = c.suit;
                     this.bestScore = c.value;
                     this.target = 2;
                     this.bestSeat = hand.index;
                     this.plan = 1;
                     edge = true;
                  }

               }
               else if(s % 2 == 0 && s >= 4)
               {
                  int[] p;
                  int l,k;
                  p = countKinds(tab);
                  l = s / 2;
                  if((k = findRunEnd(p,this.levelRank,l)) != -1)
                  {
                     Card revealed = (Card)tab.firstElement();
                     if(revealed.trump == 1)
                     {
                        this.suit = this.trumpSuit;
                     }
                     else
                        this.suit = revealed.suit;
                     this.bestScore = this.kindSlot(k,this.suit);
                     this.target = s;
                     this.bestSeat = hand.index;
                     this.plan = 2;
                     this.runLength = l;
                     edge = true;
                  }

               }
               if(s >= 2 && !edge)
               {
                  int[] p = countKinds(tab);
                  Card c = (Card)tab.firstElement();
                  boolean m1 = true,m2 = true,m3;
                  boolean[] isHonest = new boolean[11];
                  this.minSum = this.countPairs(p);
                  int[] runs = new int[11];
                  for(int r = 10;r >= 0;r--)
                  {
                     isHonest[r] = true;
                     boolean rep = true;
                     int tempVal;
                     while(rep)
                     {
                        rep = false;
                        if((tempVal = findRunStart(p,this.levelRank,r + 2)) != -1)
                        {
                           runs[r] = tempVal;
                           isHonest[r] = isBestRun(hand,runs[r],r + 2,c.suit,c.trump);
                           takePairsFrom(p,runs[r],r + 2);
                           this.sequenceCounts[r]++;
                           rep = true;
                        }
                     }
                  }

                  int gcompare;
                  if((gcompare = lowestPair(p)) != -1)
                  {
                     m1 = isBestAmongOthers(hand,gcompare,c.suit,c.trump,1);
                  }
                  int single;
                  if((single = lowestSingle(p)) != -1)
                  {
                     m2 = isBestAmongOthers(hand,single,c.suit,c.trump,0);
                  }
                  if(!m2)
                  {
                     if(c.trump == 1)
                     {
                        this.suit = this.trumpSuit;
                        this.bestScore = this.kindSlot(single,this.trumpSuit);
                     }
                     else
                     {
                        this.suit = c.suit;
                        this.bestScore = this.kindSlot(single,c.suit);
                     }
                     this.target = 1;
                     this.bestSeat = hand.index;
                     this.plan = 0;
                     if(c.trump == 1)
                     {
                        this.markPairSet(hand,single,this.trumpSuit,1);
                     }
                     else if(c.trump != 1)
                     {
                        this.markPairSet(hand,single,c.suit,1);
                     }
                  }

                  else if(m1)
                  {
                     m3 = true;
                     for(int w = 0;w< 11;w++)
                     {
                        if(!isHonest[w])
                        {
                           m3 = false;
                           if(c.trump == 1)
                           {
                              this.suit = this.trumpSuit;
                              this.bestScore = this.kindSlot(runs[w],this.trumpSuit);
                           }
                           else
                           {
                              this.suit = c.suit;
                              this.bestScore = this.kindSlot(runs[w],c.suit);
                           }
                           this.target = (w + 2) * 2;
                           this.bestSeat = hand.index;
                           this.plan = 2;
                           this.runLength = w + 2;

                           if(c.trump == 1)
                           {
                              this.resetAndMark(hand,this.trumpSuit,runs[w],w + 2);
                           }
                           else if(c.trump != 1)
                           {
                              this.resetAndMark(hand,c.suit,runs[w],w + 2);
                           }
                           break;
                        }
                     }
                     if(m3)
                     {

                        countMelds(p);
                        if(c.trump == 1)
                        {
                           this.suit = this.trumpSuit;
                        }
                        else
                        {
                           this.suit = c.suit;
                        }
                        this.target = s;
                        this.plan = 3;
                        // 14, as tryMeldPlan stores for an opening combination: only trumps beat it.
                        this.bestScore = 14;
                        this.bestSeat = hand.index;
                     }
                  }

                  else
                  {
                     if(c.trump == 1)
                     {
                        this.suit = this.trumpSuit;
                        this.bestScore = this.kindSlot(gcompare,this.trumpSuit);
                     }
                     else
                     {
                        this.suit = c.suit;
                        this.bestScore = this.kindSlot(gcompare,c.suit);
                     }
                     this.target = 2;
                     this.bestSeat = hand.index;
                     this.plan = 1;
                     if(c.trump == 1)
                     {
                        this.markPairSet(hand,gcompare,this.trumpSuit,2);
                     }
                     else if(c.trump != 1)
                     {
                        this.markPairSet(hand,gcompare,c.suit,2);
                     }
                  }

                  edge = true;
               }

            }

         }
         else if(this.phase != 0)
         {
            if(this.plan == 0 && s == 1)
            {
               Card v = (Card)tab.firstElement();
               int u = hand.piles[this.suit].size();
               if(u > 0)
               {
                  if((v.trump == 1 && this.suit == this.trumpSuit) || (v.trump == 0 && this.suit == v.suit))
                  {
                     if(v.value > this.bestScore)
                     {
                        this.bestScore = v.value;
                        this.bestSeat = hand.index;
                     }
                     edge = true;
                  }
               }
               else if(u == 0)
               {
                  if(v.trump == 1)
                  {
                     if(v.value > this.bestScore)
                     {
                        this.bestScore = v.value;
                        this.bestSeat = hand.index;
                     }
                     edge = true;
                  }
                  else if(v.trump == 0)
                     edge = true;
               }
            }
            else if(this.plan == 1 && s == 2)
            {
               Card c = (Card)tab.elementAt(0);
               Card a = (Card)tab.elementAt(1);
               int u = players[this.seat].piles[this.suit].size();
               if(u > 1)
               {
                  if(c.rank == a.rank && c.suit == a.suit)
                  {
                     if((c.trump == 1 && this.suit == this.trumpSuit) || (c.trump == 0 && this.suit == c.suit))
                     {
                        if(c.value > this.bestScore)
                        {
                           this.bestScore = c.value;
                           this.bestSeat = hand.index;
                        }
                        edge = true;
                     }
                  }

                  else
                  {
                     if(c.trump == 1 && a.trump == 1)
                     {
                        int hh = 0;
                        if(this.suit == this.trumpSuit)
                           hh = this.highestPair(hand.counts[this.trumpSuit]);
                        if(hh == -1)
                           edge = true;
                     }

                     else if(c.trump == 0 && a.trump == 0 && c.suit == a.suit)
                     {
                        int hh = 0;
                        if(this.suit == c.suit)
                           hh = this.highestPair(hand.counts[c.suit]);
                        if(hh == -1)
                           edge = true;
                     }

                  }
               }
               else if(u == 1)
               {
                  Card v = (Card)players[this.seat].piles[this.suit].firstElement();
                  if(v.equals(c) || v.equals(a))
                     edge = true;
               }
               else if(u == 0)
               {
                  if(c.suit == a.suit)
                  {
                     if(c.trump == 1 && a.trump == 1 && c.rank == a.rank && c.value > this.bestScore)
                     {
                        this.bestScore = c.value;
                        this.bestSeat = hand.index;
                     }

                  }
                  edge = true;
               }
            }
            else if(this.plan == 2 && s % 2 == 0 && s == this.target)
            {

               int u = players[this.seat].piles[this.suit].size();
               if(u >= s)
               {
                  if(!hasMultipleSuits(tab))
                  {
                     int brr;
                     if((brr = findRunStart(countKinds(tab),this.levelRank,this.runLength)) != -1)
                     {
                        if(this.kindSlot(brr,this.suit) > this.bestScore)
                        {
                           this.bestScore = this.kindSlot(brr,this.suit);
                           this.bestSeat = hand.index;
                        }
                        edge = true;
                     }
                     else if((brr = findRunStart(hand.counts[this.suit],this.levelRank,this.runLength)) == -1)
                     {
                        System.out.println("Here");
                        z = countPairs(countKinds(tab));
                        int pp = countPairs(hand.counts[this.suit]);
                        if(this.runLength > pp && z == pp)
                           edge = true;
                        else if(this.runLength <= pp && z == this.runLength)
                        {
                           boolean gew = true;
                           int[] temp = countKinds(players[this.seat].piles[this.suit]);
                           int sLeft = this.runLength;
                           for(int x3 = this.runLength - 3;x3>= 0;x3--)
                           {
                              boolean rep = true;
                              while(rep)
                              {
                                 rep = false;
                                 int bar = this.findRunStart(temp,this.levelRank,x3 + 2);
                                 if(bar != -1)
                                 {
                                    int slq = this.findRunStart(countKinds(tab),this.levelRank,x3 + 2);
                                    sLeft -= x3 + 2;
                                    takePairsFrom(temp,bar,x3 + 2);
                                    rep = true;
                                    if(bar != slq && sLeft < x3 + 2 && this.findRunStart(temp,this.levelRank,x3 + 2) == -1)
                                       gew = false;
                                 }
                                 if(sLeft < x3 + 2 || !gew)
                                    rep = false;
                              }
                              if(sLeft < 2)
                                 break;
                              else if(!gew)
                                 break;
                           }
                           if(gew)
                              edge = true;

                        }
                     }

                  }
               }
               else if(u < s && u >= 1)
               {
                  z = 0;
                  for(int y = 0;y< s;y++)
                  {
                     Card a = (Card)tab.elementAt(y);
                     if(this.suit == this.trumpSuit && a.trump == 1)
                        z++;
                     else if(this.suit != this.trumpSuit && a.suit == this.suit)
                        z++;

                  }
                  if(z == u)
                     edge = true;
               }
               else if(u == 0)
               {
                  if(!hasMultipleSuits(tab))
                  {
                     Card c = (Card)tab.firstElement();
                     if(c.trump == 1)
                     {

                        int brr = findRunStart(countKinds(tab),this.levelRank,this.runLength);

                        if(brr != -1)
                        {
                           if(this.kindSlot(brr,this.trumpSuit) > this.bestScore)
                           {
                              this.bestScore = this.kindSlot(brr,this.trumpSuit);
                              this.bestSeat = hand.index;
                           }
                        }

                     }
                  }

                  edge = true;

               }
            }

            else if(this.plan == 3 && s == this.target)
            {
               Card c = (Card)tab.firstElement();
               int[] kd = countKinds(tab);
               int trumpSize = hand.piles[this.suit].size();
               if(hasMultipleSuits(tab) && hasNoUnmarked(hand))
               {
                  edge = true;
               }
               else if(!hasMultipleSuits(tab) && trumpSize == 0)
               {
                  if(c.trump == 0)
                  {
                     edge = true;
                  }
                  else if(c.trump == 1)
                  {
                     if(this.countPairs(kd) >= this.minSum)
                     {
                        int g = -1;
                        boolean many = true;
                        for(int s2 = 10;s2 >= 0;s2--)
                        {
                           if(this.sequenceCounts[s2] > 0)
                           {
                              for(int j = 0;j< this.sequenceCounts[s2];j++)
                              {
                                 int x3 = this.findRunStart(kd,this.levelRank,s2 + 2);
                                 if(x3 != -1)
                                 {
                                    takePairsFrom(kd,x3,s2 + 2);
                                    if(g == -1)
                                    {
                                       g = kindSlot(x3,this.trumpSuit);
                                       if(g < this.bestScore)
                                          many = false;
                                    }
                                 }
                                 else
                                    many = false;
                              }
                              if(!many)
                                 break;
                           }
                        }
                        if(many)
                        {
                           boolean branch = false;
                           int x = 0;
                           for(int q = 0;q< 20;q++)
                           {
                              if(kd[q] == 2)
                                 x++;
                           }
                           int z2 = kindSlot(highestPair(kd),this.trumpSuit);
                           int last = ((Card)tab.lastElement()).value;
                           if(this.pairCount > 0 && x >= this.pairCount)
                           {
                              if(g == -1 && z2 > this.bestScore)
                                 g = z2;
                              branch = true;
                           }
                           else if(this.pairCount == 0)
                           {
                              if(g == -1 && last > this.bestScore && tab.size() == this.singleCount)
                                 g = last;
                              branch = true;
                           }
                           if(g != -1 && branch && g > this.bestScore)
                           {
                              this.bestScore = g;
                              this.bestSeat = hand.index;
                           }
                        }
                     }
                     edge = true;
                  }
               }
               else if(!hasMultipleSuits(tab) && c.suit == this.suit)
               {
                  int[] p1 = countKinds(hand.piles[this.suit]);
                  int[] p = new int[11];
                  int[] br = new int[11];
                  int g;
                  int total = countPairs(kd);
                  if(countPairs(kd) < this.minSum && countPairs(p1) == countPairs(kd))
                  {
                     edge = true;
                  }
                  else if(this.minSum <= total)
                  {
                     // runs the player could still show in this suit
                     for(int x2 = 10;x2 >= 0;x2--)
                        if(this.sequenceCounts[x2] > 0)
                           for(int y = 0;y< this.sequenceCounts[x2];y++)
                           {
                              if((g = this.findRunStart(p1,this.levelRank,x2 + 2)) != -1)
                              {
                                 br[x2]++;
                                 takePairsFrom(p1,g,x2 + 2);
                              }
                           }

                     boolean possible = true;
                     for(int x2 = 10;x2 >= 0;x2--)
                        if(this.sequenceCounts[x2] > 0)
                           for(int y = 0;y< this.sequenceCounts[x2];y++)
                           {
                              if((g = this.findRunStart(kd,this.levelRank,x2 + 2)) != -1)
                              {
                                 total -= x2 + 2;
                                 p[x2]++;
                                 takePairsFrom(kd,g,x2 + 2);
                              }
                              else if(g == -1 && br[x2] > p[x2])
                              {
                                 possible = false;
                              }

                           }
                     if(possible)
                     {
                        boolean fits = true;
                        int[] cg = countKinds(players[this.seat].piles[this.suit]);
                        int prevLength = total;
                        for(int x3 = total - 3;x3>= 0;x3--)
                        {
                           boolean rep = true;
                           while(rep)
                           {
                              rep = false;
                              int bar = this.findRunStart(cg,this.levelRank,x3 + 2);
                              if(bar != -1)
                              {
                                 int slq = this.findRunStart(countKinds(tab),this.levelRank,x3 + 2);
                                 prevLength -= x3 + 2;
                                 takePairsFrom(cg,bar,x3 + 2);
                                 rep = true;
                                 if(bar != slq && prevLength < x3 + 2 && this.findRunStart(cg,this.levelRank,x3 + 2) == -1)
                                    fits = false;
                              }
                              if(prevLength < x3 + 2 || !fits)
                                 rep = false;
                           }
                           if(prevLength < 2)
                              break;
                           else if(!fits)
                              break;
                        }
                        if(fits)
                        {
                           edge = true;
                        }

                     }
                  }
               }
            }
         }
         if(edge)
         {
            this.finishTurn(hand);
         }
         clearMarks(hand);
      }
   }
}
