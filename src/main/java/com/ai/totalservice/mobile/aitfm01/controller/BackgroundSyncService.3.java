package com.ai.totalservice.mobile.aitfm01.controller;
import android.app.Service;

/**
 * Android Service holding the month arithmetic that decides which month-and-year pairs get a
 * history sync.
 */
public class BackgroundSyncService extends Service {

    // Queues history syncs for a run of months, working back from the given year and month.
    public void calcHistoryToPull(int yearVal, int monthVal, int monthDiff){
        // The try spans every queued call. If one createMonthYearHistorySync throws, the months
        // after it in the same run are not queued, and the calls already made are not undone here.
        // The failure only goes to the log.
        try{
            // monthDiff is the number of calendar months to queue, counting the given month
            // itself. Only 1 to 11 have an arm. A value of 0, a negative value, or 12 or more
            // matches nothing and returns quietly, with no sync and no log entry. Within every
            // handled arm months are queued newest first and never more than one year back, so
            // yearVal - 2 is never reached.
            switch(monthDiff){
                // With a single month there is nothing to step back over, so no year wrap can
                // happen and no inner monthVal switch is used.
                case 1:
                    // This is the one arm that does not look at monthVal. Whatever value arrives,
                    // including one outside 1 to 12, is passed straight through with yearVal
                    // unchanged.
                    createMonthYearHistorySync(yearVal, monthVal);
                    break;
                case 2:
                    // From here on every arm switches on monthVal. Only 1 to 12 have cases, so any
                    // other month queues nothing when monthDiff is 2 or more. The split is always
                    // at monthVal < monthDiff: those months need the previous year, and the rest
                    // stay in yearVal.
                    switch(monthVal){
                        // January has no month 0 to step back to, so the second month is December
                        // of the year before.
                        case 1:
                            // In every arm the given month is queued first, before any earlier
                            // month.
                            createMonthYearHistorySync(yearVal, monthVal);
                            // With yearVal Y this gives (Y, 1) then (Y - 1, 12).
                            createMonthYearHistorySync(yearVal - 1, 12);
                            break;
                        // For February through December the month before stays in the same year,
                        // so these cases share one body.
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                            createMonthYearHistorySync(yearVal, monthVal);
                            // monthVal - 1 is at least 1 here because the case labels start at 2.
                            // Example: monthVal 7 gives (Y, 7), (Y, 6).
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            break;
                    }
                    // Each outer break is needed. Without it, control falls into the next
                    // monthDiff arm and queues further months on top of these.
                    break;
                // For three months, monthVal 1 and 2 wrap into the previous year, and 3 through 12
                // do not.
                case 3:
                    switch(monthVal){
                        // Example with yearVal Y: (Y, 1), (Y - 1, 12), (Y - 1, 11).
                        case 1:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            createMonthYearHistorySync(yearVal - 1, 11);
                            break;
                        // February uses up both months of yearVal and then needs one month from
                        // the previous year: (Y, 2), (Y, 1), (Y - 1, 12).
                        case 2:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            break;
                        // From March on, monthVal - 2 is still 1 or more, so all three months fall
                        // in yearVal.
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            // (monthVal - 1) - 1 is monthVal - 2. Example: monthVal 3 gives (Y,
                            // 3), (Y, 2), (Y, 1), and monthVal 12 gives (Y, 12), (Y, 11), (Y, 10).
                            createMonthYearHistorySync(yearVal, (monthVal - 1) - 1);
                            break;
                    }
                    break;
                // Every arm follows one rule. When monthVal >= monthDiff, months run from monthVal
                // down to monthVal - monthDiff + 1 in yearVal. Otherwise months run from monthVal
                // down to 1 in yearVal, then from 12 down to 12 - (monthDiff - monthVal) + 1 in
                // yearVal - 1.
                case 4:
                    switch(monthVal){
                        case 1:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            createMonthYearHistorySync(yearVal - 1, 11);
                            // Four months from January: (Y, 1), then months 12, 11 and 10 of Y -
                            // 1.
                            createMonthYearHistorySync(yearVal - 1, 10);
                            break;
                        case 2:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            createMonthYearHistorySync(yearVal - 1, 11);
                            break;
                        // Example of the wrapping rule: monthDiff 4 with monthVal 3 takes three
                        // months from yearVal and 4 - 3 = 1 from the previous year. That gives (Y,
                        // 3), (Y, 2), (Y, 1), (Y - 1, 12).
                        case 3:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal, (monthVal - 1) - 1);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            break;
                        // Month 4 is the first that needs no wrap for four months, since 4 - 4 + 1
                        // = 1 makes January of yearVal the oldest month queued.
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal, (monthVal - 1) - 1);
                            // Each extra "- 1" steps one month further back. With monthVal 4 the
                            // last call here is month 1, never 0, because the case labels keep
                            // monthVal at or above monthDiff.
                            createMonthYearHistorySync(yearVal, ((monthVal - 1) - 1) - 1);
                            break;
                    }
                    break;
                // For five months, monthVal 1 to 4 wrap and 5 to 12 stay in yearVal.
                case 5:
                    switch(monthVal){
                        case 1:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            createMonthYearHistorySync(yearVal - 1, 11);
                            createMonthYearHistorySync(yearVal - 1, 10);
                            // (Y - 1, 9) is the fifth and oldest month, since 12 - (5 - 1) + 1 =
                            // 9.
                            createMonthYearHistorySync(yearVal - 1, 9);
                            break;
                        case 2:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            createMonthYearHistorySync(yearVal - 1, 11);
                            createMonthYearHistorySync(yearVal - 1, 10);
                            break;
                        case 3:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal, (monthVal - 1) - 1);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            createMonthYearHistorySync(yearVal - 1, 11);
                            break;
                        // monthVal 4 takes months 4, 3, 2 and 1 from yearVal, and the remaining 5
                        // - 4 = 1 month from the previous year, which is December.
                        case 4:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal, (monthVal - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((monthVal - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            break;
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                            // Example: monthVal 9 gives (Y, 9), (Y, 8), (Y, 7), (Y, 6), (Y, 5).
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal, (monthVal - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((monthVal - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((monthVal - 1) - 1) - 1) - 1);
                            break;
                    }
                    break;
                // Six months is half the year. monthVal 1 to 5 need the previous year, and 6 to 12
                // do not.
                case 6:
                    switch(monthVal){
                        case 1:
                            // January takes only itself from yearVal, so five months come from the
                            // year before, December down to August.
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            createMonthYearHistorySync(yearVal - 1, 11);
                            createMonthYearHistorySync(yearVal - 1, 10);
                            createMonthYearHistorySync(yearVal - 1, 9);
                            // Six months back from January ends at (Y - 1, 8), since 12 - (6 - 1)
                            // + 1 = 8.
                            createMonthYearHistorySync(yearVal - 1, 8);
                            break;
                        case 2:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            createMonthYearHistorySync(yearVal - 1, 11);
                            createMonthYearHistorySync(yearVal - 1, 10);
                            createMonthYearHistorySync(yearVal - 1, 9);
                            break;
                        case 3:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal, (monthVal - 1) - 1);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            createMonthYearHistorySync(yearVal - 1, 11);
                            createMonthYearHistorySync(yearVal - 1, 10);
                            break;
                        case 4:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal, (monthVal - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((monthVal - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            createMonthYearHistorySync(yearVal - 1, 11);
                            break;
                        // monthVal 5 leaves 6 - 5 = 1 month to take from yearVal - 1.
                        case 5:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal, (monthVal - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((monthVal - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((monthVal - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            break;
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal, (monthVal - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((monthVal - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((monthVal - 1) - 1) - 1) - 1);
                            // The oldest month here is monthVal - 5, which is 1 when monthVal is
                            // 6.
                            createMonthYearHistorySync(yearVal, ((((monthVal - 1) - 1) - 1) - 1) - 1);
                            break;
                    }
                    break;
                // For seven months, monthVal 1 to 6 wrap.
                case 7:
                    switch(monthVal){
                        case 1:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            createMonthYearHistorySync(yearVal - 1, 11);
                            createMonthYearHistorySync(yearVal - 1, 10);
                            createMonthYearHistorySync(yearVal - 1, 9);
                            createMonthYearHistorySync(yearVal - 1, 8);
                            // The previous-year run always ends at 12 - (monthDiff - monthVal) +
                            // 1. For monthDiff 7 and monthVal 1 that is 12 - 6 + 1 = 7.
                            createMonthYearHistorySync(yearVal - 1, 7);
                            break;
                        case 2:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            createMonthYearHistorySync(yearVal - 1, 11);
                            createMonthYearHistorySync(yearVal - 1, 10);
                            createMonthYearHistorySync(yearVal - 1, 9);
                            createMonthYearHistorySync(yearVal - 1, 8);
                            break;
                        case 3:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal, (monthVal - 1) - 1);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            createMonthYearHistorySync(yearVal - 1, 11);
                            createMonthYearHistorySync(yearVal - 1, 10);
                            createMonthYearHistorySync(yearVal - 1, 9);
                            break;
                        case 4:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal, (monthVal - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((monthVal - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            createMonthYearHistorySync(yearVal - 1, 11);
                            createMonthYearHistorySync(yearVal - 1, 10);
                            break;
                        case 5:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal, (monthVal - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((monthVal - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((monthVal - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            createMonthYearHistorySync(yearVal - 1, 11);
                            break;
                        // monthVal 6 takes six months from yearVal (6 down to 1) and one from
                        // yearVal - 1.
                        case 6:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal, (monthVal - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((monthVal - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((monthVal - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((((monthVal - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            break;
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal, (monthVal - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((monthVal - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((monthVal - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((((monthVal - 1) - 1) - 1) - 1) - 1);
                            // monthVal 7 is the lowest value in this group, and its oldest month
                            // is 7 - 6 = 1.
                            createMonthYearHistorySync(yearVal, (((((monthVal - 1) - 1) - 1) - 1) - 1) - 1);
                            break;
                    }
                    break;
                // For eight months, monthVal 1 to 7 wrap.
                case 8:
                    switch(monthVal){
                        case 1:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            createMonthYearHistorySync(yearVal - 1, 11);
                            createMonthYearHistorySync(yearVal - 1, 10);
                            createMonthYearHistorySync(yearVal - 1, 9);
                            createMonthYearHistorySync(yearVal - 1, 8);
                            createMonthYearHistorySync(yearVal - 1, 7);
                            // Eight months back from January ends at (Y - 1, 6).
                            createMonthYearHistorySync(yearVal - 1, 6);
                            break;
                        case 2:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            createMonthYearHistorySync(yearVal - 1, 11);
                            createMonthYearHistorySync(yearVal - 1, 10);
                            createMonthYearHistorySync(yearVal - 1, 9);
                            createMonthYearHistorySync(yearVal - 1, 8);
                            createMonthYearHistorySync(yearVal - 1, 7);
                            break;
                        case 3:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal, (monthVal - 1) - 1);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            createMonthYearHistorySync(yearVal - 1, 11);
                            createMonthYearHistorySync(yearVal - 1, 10);
                            createMonthYearHistorySync(yearVal - 1, 9);
                            createMonthYearHistorySync(yearVal - 1, 8);
                            break;
                        case 4:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal, (monthVal - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((monthVal - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            createMonthYearHistorySync(yearVal - 1, 11);
                            createMonthYearHistorySync(yearVal - 1, 10);
                            createMonthYearHistorySync(yearVal - 1, 9);
                            break;
                        // Example: monthVal 5 gives (Y, 5) down to (Y, 1), then (Y - 1, 12), (Y -
                        // 1, 11), (Y - 1, 10), for 5 + 3 = 8 calls.
                        case 5:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal, (monthVal - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((monthVal - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((monthVal - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            createMonthYearHistorySync(yearVal - 1, 11);
                            createMonthYearHistorySync(yearVal - 1, 10);
                            break;
                        case 6:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal, (monthVal - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((monthVal - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((monthVal - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((((monthVal - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            createMonthYearHistorySync(yearVal - 1, 11);
                            break;
                        case 7:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal, (monthVal - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((monthVal - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((monthVal - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((((monthVal - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((((monthVal - 1) - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            break;
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal, (monthVal - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((monthVal - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((monthVal - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((((monthVal - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((((monthVal - 1) - 1) - 1) - 1) - 1) - 1);
                            // The oldest month is monthVal - 7. For monthVal 12 that is (Y, 5).
                            createMonthYearHistorySync(yearVal, ((((((monthVal - 1) - 1) - 1) - 1) - 1) - 1) - 1);
                            break;
                    }
                    break;
                // For nine months, monthVal 1 to 8 wrap.
                case 9:
                    switch(monthVal){
                        case 1:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            createMonthYearHistorySync(yearVal - 1, 11);
                            createMonthYearHistorySync(yearVal - 1, 10);
                            createMonthYearHistorySync(yearVal - 1, 9);
                            createMonthYearHistorySync(yearVal - 1, 8);
                            createMonthYearHistorySync(yearVal - 1, 7);
                            createMonthYearHistorySync(yearVal - 1, 6);
                            // Nine months back from January ends at (Y - 1, 5), since 12 - (9 - 1)
                            // + 1 = 5.
                            createMonthYearHistorySync(yearVal - 1, 5);
                            break;
                        case 2:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            createMonthYearHistorySync(yearVal - 1, 11);
                            createMonthYearHistorySync(yearVal - 1, 10);
                            createMonthYearHistorySync(yearVal - 1, 9);
                            createMonthYearHistorySync(yearVal - 1, 8);
                            createMonthYearHistorySync(yearVal - 1, 7);
                            createMonthYearHistorySync(yearVal - 1, 6);
                            break;
                        case 3:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal, (monthVal - 1) - 1);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            createMonthYearHistorySync(yearVal - 1, 11);
                            createMonthYearHistorySync(yearVal - 1, 10);
                            createMonthYearHistorySync(yearVal - 1, 9);
                            createMonthYearHistorySync(yearVal - 1, 8);
                            createMonthYearHistorySync(yearVal - 1, 7);
                            break;
                        case 4:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal, (monthVal - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((monthVal - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            createMonthYearHistorySync(yearVal - 1, 11);
                            createMonthYearHistorySync(yearVal - 1, 10);
                            createMonthYearHistorySync(yearVal - 1, 9);
                            createMonthYearHistorySync(yearVal - 1, 8);
                            break;
                        case 5:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal, (monthVal - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((monthVal - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((monthVal - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            createMonthYearHistorySync(yearVal - 1, 11);
                            createMonthYearHistorySync(yearVal - 1, 10);
                            createMonthYearHistorySync(yearVal - 1, 9);
                            break;
                        case 6:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal, (monthVal - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((monthVal - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((monthVal - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((((monthVal - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            createMonthYearHistorySync(yearVal - 1, 11);
                            createMonthYearHistorySync(yearVal - 1, 10);
                            break;
                        case 7:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal, (monthVal - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((monthVal - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((monthVal - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((((monthVal - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((((monthVal - 1) - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            createMonthYearHistorySync(yearVal - 1, 11);
                            break;
                        // monthVal 8 takes eight months from yearVal and one, December, from the
                        // year before.
                        case 8:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal, (monthVal - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((monthVal - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((monthVal - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((((monthVal - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((((monthVal - 1) - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((((((monthVal - 1) - 1) - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            break;
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal, (monthVal - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((monthVal - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((monthVal - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((((monthVal - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((((monthVal - 1) - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((((((monthVal - 1) - 1) - 1) - 1) - 1) - 1) - 1);
                            // The oldest month is monthVal - 8, which is 1 when monthVal is 9.
                            createMonthYearHistorySync(yearVal, (((((((monthVal - 1) - 1) - 1) - 1) - 1) - 1) - 1) - 1);
                            break;
                    }
                    break;
                // For ten months, only 10, 11 and 12 stay within yearVal.
                case 10:
                    switch(monthVal){
                        case 1:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            createMonthYearHistorySync(yearVal - 1, 11);
                            createMonthYearHistorySync(yearVal - 1, 10);
                            createMonthYearHistorySync(yearVal - 1, 9);
                            createMonthYearHistorySync(yearVal - 1, 8);
                            createMonthYearHistorySync(yearVal - 1, 7);
                            createMonthYearHistorySync(yearVal - 1, 6);
                            createMonthYearHistorySync(yearVal - 1, 5);
                            // Ten months back from January ends at (Y - 1, 4).
                            createMonthYearHistorySync(yearVal - 1, 4);
                            break;
                        case 2:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            createMonthYearHistorySync(yearVal - 1, 11);
                            createMonthYearHistorySync(yearVal - 1, 10);
                            createMonthYearHistorySync(yearVal - 1, 9);
                            createMonthYearHistorySync(yearVal - 1, 8);
                            createMonthYearHistorySync(yearVal - 1, 7);
                            createMonthYearHistorySync(yearVal - 1, 6);
                            createMonthYearHistorySync(yearVal - 1, 5);
                            break;
                        case 3:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal, (monthVal - 1) - 1);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            createMonthYearHistorySync(yearVal - 1, 11);
                            createMonthYearHistorySync(yearVal - 1, 10);
                            createMonthYearHistorySync(yearVal - 1, 9);
                            createMonthYearHistorySync(yearVal - 1, 8);
                            createMonthYearHistorySync(yearVal - 1, 7);
                            createMonthYearHistorySync(yearVal - 1, 6);
                            break;
                        case 4:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal, (monthVal - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((monthVal - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            createMonthYearHistorySync(yearVal - 1, 11);
                            createMonthYearHistorySync(yearVal - 1, 10);
                            createMonthYearHistorySync(yearVal - 1, 9);
                            createMonthYearHistorySync(yearVal - 1, 8);
                            createMonthYearHistorySync(yearVal - 1, 7);
                            break;
                        case 5:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal, (monthVal - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((monthVal - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((monthVal - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            createMonthYearHistorySync(yearVal - 1, 11);
                            createMonthYearHistorySync(yearVal - 1, 10);
                            createMonthYearHistorySync(yearVal - 1, 9);
                            createMonthYearHistorySync(yearVal - 1, 8);
                            break;
                        case 6:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal, (monthVal - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((monthVal - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((monthVal - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((((monthVal - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            createMonthYearHistorySync(yearVal - 1, 11);
                            createMonthYearHistorySync(yearVal - 1, 10);
                            createMonthYearHistorySync(yearVal - 1, 9);
                            break;
                        case 7:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal, (monthVal - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((monthVal - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((monthVal - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((((monthVal - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((((monthVal - 1) - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            createMonthYearHistorySync(yearVal - 1, 11);
                            createMonthYearHistorySync(yearVal - 1, 10);
                            break;
                        case 8:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal, (monthVal - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((monthVal - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((monthVal - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((((monthVal - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((((monthVal - 1) - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((((((monthVal - 1) - 1) - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            createMonthYearHistorySync(yearVal - 1, 11);
                            break;
                        // monthVal 9 takes nine months from yearVal, then (Y - 1, 12).
                        case 9:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal, (monthVal - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((monthVal - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((monthVal - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((((monthVal - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((((monthVal - 1) - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((((((monthVal - 1) - 1) - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((((((monthVal - 1) - 1) - 1) - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            break;
                        case 10:
                        case 11:
                        case 12:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal, (monthVal - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((monthVal - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((monthVal - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((((monthVal - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((((monthVal - 1) - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((((((monthVal - 1) - 1) - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((((((monthVal - 1) - 1) - 1) - 1) - 1) - 1) - 1) - 1);
                            // The oldest month is monthVal - 9. That is 1 for monthVal 10 and 3
                            // for monthVal 12.
                            createMonthYearHistorySync(yearVal, ((((((((monthVal - 1) - 1) - 1) - 1) - 1) - 1) - 1) - 1) - 1);
                            break;
                    }
                    break;
                // Eleven months is the largest span handled, and only 11 and 12 stay within
                // yearVal. Even the longest wrap, from January, stops at (Y - 1, 3), so no
                // calendar month is queued twice in one run.
                case 11:
                    switch(monthVal){
                        case 1:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            createMonthYearHistorySync(yearVal - 1, 11);
                            createMonthYearHistorySync(yearVal - 1, 10);
                            createMonthYearHistorySync(yearVal - 1, 9);
                            createMonthYearHistorySync(yearVal - 1, 8);
                            createMonthYearHistorySync(yearVal - 1, 7);
                            createMonthYearHistorySync(yearVal - 1, 6);
                            createMonthYearHistorySync(yearVal - 1, 5);
                            createMonthYearHistorySync(yearVal - 1, 4);
                            // 12 - (11 - 1) + 1 = 3, the oldest month reached by any arm.
                            createMonthYearHistorySync(yearVal - 1, 3);
                            break;
                        case 2:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            createMonthYearHistorySync(yearVal - 1, 11);
                            createMonthYearHistorySync(yearVal - 1, 10);
                            createMonthYearHistorySync(yearVal - 1, 9);
                            createMonthYearHistorySync(yearVal - 1, 8);
                            createMonthYearHistorySync(yearVal - 1, 7);
                            createMonthYearHistorySync(yearVal - 1, 6);
                            createMonthYearHistorySync(yearVal - 1, 5);
                            createMonthYearHistorySync(yearVal - 1, 4);
                            break;
                        case 3:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal, (monthVal - 1) - 1);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            createMonthYearHistorySync(yearVal - 1, 11);
                            createMonthYearHistorySync(yearVal - 1, 10);
                            createMonthYearHistorySync(yearVal - 1, 9);
                            createMonthYearHistorySync(yearVal - 1, 8);
                            createMonthYearHistorySync(yearVal - 1, 7);
                            createMonthYearHistorySync(yearVal - 1, 6);
                            createMonthYearHistorySync(yearVal - 1, 5);
                            break;
                        case 4:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal, (monthVal - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((monthVal - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            createMonthYearHistorySync(yearVal - 1, 11);
                            createMonthYearHistorySync(yearVal - 1, 10);
                            createMonthYearHistorySync(yearVal - 1, 9);
                            createMonthYearHistorySync(yearVal - 1, 8);
                            createMonthYearHistorySync(yearVal - 1, 7);
                            createMonthYearHistorySync(yearVal - 1, 6);
                            break;
                        case 5:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal, (monthVal - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((monthVal - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((monthVal - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            createMonthYearHistorySync(yearVal - 1, 11);
                            createMonthYearHistorySync(yearVal - 1, 10);
                            createMonthYearHistorySync(yearVal - 1, 9);
                            createMonthYearHistorySync(yearVal - 1, 8);
                            createMonthYearHistorySync(yearVal - 1, 7);
                            break;
                        case 6:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal, (monthVal - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((monthVal - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((monthVal - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((((monthVal - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            createMonthYearHistorySync(yearVal - 1, 11);
                            createMonthYearHistorySync(yearVal - 1, 10);
                            createMonthYearHistorySync(yearVal - 1, 9);
                            createMonthYearHistorySync(yearVal - 1, 8);
                            break;
                        case 7:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal, (monthVal - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((monthVal - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((monthVal - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((((monthVal - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((((monthVal - 1) - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            createMonthYearHistorySync(yearVal - 1, 11);
                            createMonthYearHistorySync(yearVal - 1, 10);
                            createMonthYearHistorySync(yearVal - 1, 9);
                            break;
                        case 8:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal, (monthVal - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((monthVal - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((monthVal - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((((monthVal - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((((monthVal - 1) - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((((((monthVal - 1) - 1) - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            createMonthYearHistorySync(yearVal - 1, 11);
                            createMonthYearHistorySync(yearVal - 1, 10);
                            break;
                        case 9:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal, (monthVal - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((monthVal - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((monthVal - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((((monthVal - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((((monthVal - 1) - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((((((monthVal - 1) - 1) - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((((((monthVal - 1) - 1) - 1) - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            createMonthYearHistorySync(yearVal - 1, 11);
                            break;
                        // monthVal 10 takes ten months from yearVal and one, December, from
                        // yearVal - 1.
                        case 10:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal, (monthVal - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((monthVal - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((monthVal - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((((monthVal - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((((monthVal - 1) - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((((((monthVal - 1) - 1) - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((((((monthVal - 1) - 1) - 1) - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((((((((monthVal - 1) - 1) - 1) - 1) - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal - 1, 12);
                            break;
                        case 11:
                        case 12:
                            createMonthYearHistorySync(yearVal, monthVal);
                            createMonthYearHistorySync(yearVal, monthVal - 1);
                            createMonthYearHistorySync(yearVal, (monthVal - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((monthVal - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((monthVal - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((((monthVal - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((((monthVal - 1) - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((((((monthVal - 1) - 1) - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, (((((((monthVal - 1) - 1) - 1) - 1) - 1) - 1) - 1) - 1);
                            createMonthYearHistorySync(yearVal, ((((((((monthVal - 1) - 1) - 1) - 1) - 1) - 1) - 1) - 1) - 1);
                            // Ten subtractions give monthVal - 10. For monthVal 11 this is 1, and
                            // for 12 it is 2.
                            createMonthYearHistorySync(yearVal, (((((((((monthVal - 1) - 1) - 1) - 1) - 1) - 1) - 1) - 1) - 1) - 1);
                            break;
                    }
                    break;
            }
        }catch(Exception x){
            // The tag names the method and the class. Throwable.getMessage can return null, so the
            // second argument may be null. The service instance itself is passed as the third
            // argument.
            LogManager.insertLog("calcHistoryToPull(BackgroundSyncService)", x.getMessage(), BackgroundSyncService.this);
        }
    }

}
