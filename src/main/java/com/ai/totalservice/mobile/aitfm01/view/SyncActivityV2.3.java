package com.ai.totalservice.mobile.aitfm01.view;

import android.app.Activity;
import com.ai.totalservice.mobile.aitfm01.controller.LogManager;

/**
 * Activity that turns a month count into the list of month/year pairs passed to
 * createMonthYearHistorySync. Only the current year and the year before it are ever reached.
 */
public class SyncActivityV2 extends Activity {
	// Queues history syncs for the given month and the months before it,
	// going back into the previous year where needed.
	public void calcHistoryToPull(int year, int month, int monthsToPull) {
		// Calls run newest month first. If one throws, the older months after it are skipped and
		// the calls already made stay made. The exception is logged, not rethrown, so the caller
		// cannot tell that the run was cut short.
		try {
			// The count includes the current month, and only 1 through 11 are handled. Zero,
			// negative values and 12 or more match no case, so nothing is called and nothing is
			// logged. The most a run reaches is the current month plus 10 before it. In every
			// branch, min(month, monthsToPull) months come from year, counting down from month.
			// The remaining monthsToPull - month, when positive, come from year - 1, counting down
			// from 12. For example, month 3 with monthsToPull 5 gives (year,3), (year,2),
			// (year,1), (year-1,12), (year-1,11).
			switch (monthsToPull) {
			// This is the only branch that passes month on without matching it against 1 to 12.
			// Here a value such as 0 or 13 still reaches createMonthYearHistorySync.
			case 1:
				createMonthYearHistorySync(year, month);
				break;
			case 2:
				// In this and every later inner switch, a month outside 1 to 12 matches no case,
				// so nothing is called for that run.
				switch (month) {
				// January's previous month is December of year - 1, because month - 1 would be 0.
				case 1:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year - 1, 12);
					break;
				// From February on, both months fall in the same year. For example, month 2 gives
				// (year,2), then (year,1).
				case 12:
				case 11:
				case 10:
				case 9:
				case 8:
				case 7:
				case 6:
				case 5:
				case 4:
				case 3:
				case 2:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					break;
				}
				break;
			// Three months cross into the previous year only for January and February. From March
			// on, month - 2 is still at least 1.
			case 3:
				switch (month) {
				// January takes all its earlier months from year - 1: December, then November.
				case 1:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year - 1, 12);
					createMonthYearHistorySync(year - 1, 11);
					break;
				// February keeps January in the same year and borrows only December from year - 1.
				case 2:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year - 1, 12);
					break;
				// Every month from 3 up gives month, month - 1 and month - 2 of the same year. For
				// example, month 3 gives 3, 2 and 1.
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
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year, month - 2);
					break;
				}
				break;
			// With four months, only January to March reach back into year - 1. They take 3, 2 and
			// 1 months from it, starting at December.
			case 4:
				switch (month) {
				case 1:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year - 1, 12);
					createMonthYearHistorySync(year - 1, 11);
					createMonthYearHistorySync(year - 1, 10);
					break;
				case 2:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year - 1, 12);
					createMonthYearHistorySync(year - 1, 11);
					break;
				// March uses 3, 2 and 1 of year, then December of year - 1.
				case 3:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year, month - 2);
					createMonthYearHistorySync(year - 1, 12);
					break;
				// From April on, month - 3 is at least 1, so no call leaves year.
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
				case 9:
				case 10:
				case 11:
				case 12:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year, month - 2);
					createMonthYearHistorySync(year, month - 3);
					break;
				}
				break;
			// With five months, January to April cross the year boundary. For example, month 3
			// gives (year,3), (year,2), (year,1), (year-1,12), (year-1,11).
			case 5:
				switch (month) {
				case 1:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year - 1, 12);
					createMonthYearHistorySync(year - 1, 11);
					createMonthYearHistorySync(year - 1, 10);
					createMonthYearHistorySync(year - 1, 9);
					break;
				case 2:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year - 1, 12);
					createMonthYearHistorySync(year - 1, 11);
					createMonthYearHistorySync(year - 1, 10);
					break;
				case 3:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year, month - 2);
					createMonthYearHistorySync(year - 1, 12);
					createMonthYearHistorySync(year - 1, 11);
					break;
				case 4:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year, month - 2);
					createMonthYearHistorySync(year, month - 3);
					createMonthYearHistorySync(year - 1, 12);
					break;
				// From May on, month - 4 is at least 1, so all five calls use year.
				case 5:
				case 6:
				case 7:
				case 8:
				case 9:
				case 10:
				case 11:
				case 12:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year, month - 2);
					createMonthYearHistorySync(year, month - 3);
					createMonthYearHistorySync(year, month - 4);
					break;
				}
				break;
			// With six months, January to May borrow from year - 1. For example, month 4 gives 4,
			// 3, 2 and 1 of year, then 12 and 11 of year - 1.
			case 6:
				switch (month) {
				case 1:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year - 1, 12);
					createMonthYearHistorySync(year - 1, 11);
					createMonthYearHistorySync(year - 1, 10);
					createMonthYearHistorySync(year - 1, 9);
					createMonthYearHistorySync(year - 1, 8);
					break;
				case 2:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year - 1, 12);
					createMonthYearHistorySync(year - 1, 11);
					createMonthYearHistorySync(year - 1, 10);
					createMonthYearHistorySync(year - 1, 9);
					break;
				case 3:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year, month - 2);
					createMonthYearHistorySync(year - 1, 12);
					createMonthYearHistorySync(year - 1, 11);
					createMonthYearHistorySync(year - 1, 10);
					break;
				case 4:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year, month - 2);
					createMonthYearHistorySync(year, month - 3);
					createMonthYearHistorySync(year - 1, 12);
					createMonthYearHistorySync(year - 1, 11);
					break;
				case 5:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year, month - 2);
					createMonthYearHistorySync(year, month - 3);
					createMonthYearHistorySync(year, month - 4);
					createMonthYearHistorySync(year - 1, 12);
					break;
				// From June on, month - 5 is at least 1, so all six calls use year.
				case 6:
				case 7:
				case 8:
				case 9:
				case 10:
				case 11:
				case 12:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year, month - 2);
					createMonthYearHistorySync(year, month - 3);
					createMonthYearHistorySync(year, month - 4);
					createMonthYearHistorySync(year, month - 5);
					break;
				}
				break;
			// With seven months, January to June borrow 6 down to 1 months from year - 1. For
			// example, month 1 gives January, then December down to July of year - 1.
			case 7:
				switch (month) {
				case 1:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year - 1, 12);
					createMonthYearHistorySync(year - 1, 11);
					createMonthYearHistorySync(year - 1, 10);
					createMonthYearHistorySync(year - 1, 9);
					createMonthYearHistorySync(year - 1, 8);
					createMonthYearHistorySync(year - 1, 7);
					break;
				case 2:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year - 1, 12);
					createMonthYearHistorySync(year - 1, 11);
					createMonthYearHistorySync(year - 1, 10);
					createMonthYearHistorySync(year - 1, 9);
					createMonthYearHistorySync(year - 1, 8);
					break;
				case 3:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year, month - 2);
					createMonthYearHistorySync(year - 1, 12);
					createMonthYearHistorySync(year - 1, 11);
					createMonthYearHistorySync(year - 1, 10);
					createMonthYearHistorySync(year - 1, 9);
					break;
				case 4:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year, month - 2);
					createMonthYearHistorySync(year, month - 3);
					createMonthYearHistorySync(year - 1, 12);
					createMonthYearHistorySync(year - 1, 11);
					createMonthYearHistorySync(year - 1, 10);
					break;
				case 5:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year, month - 2);
					createMonthYearHistorySync(year, month - 3);
					createMonthYearHistorySync(year, month - 4);
					createMonthYearHistorySync(year - 1, 12);
					createMonthYearHistorySync(year - 1, 11);
					break;
				case 6:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year, month - 2);
					createMonthYearHistorySync(year, month - 3);
					createMonthYearHistorySync(year, month - 4);
					createMonthYearHistorySync(year, month - 5);
					createMonthYearHistorySync(year - 1, 12);
					break;
				// From July on, month - 6 is at least 1. Month 7 covers July down to January of
				// the same year.
				case 7:
				case 8:
				case 9:
				case 10:
				case 11:
				case 12:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year, month - 2);
					createMonthYearHistorySync(year, month - 3);
					createMonthYearHistorySync(year, month - 4);
					createMonthYearHistorySync(year, month - 5);
					createMonthYearHistorySync(year, month - 6);
					break;
				}
				break;
			// With eight months, January to July borrow from year - 1. For example, month 5 gives
			// 5 down to 1 of year, then 12, 11 and 10 of year - 1.
			case 8:
				switch (month) {
				case 1:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year - 1, 12);
					createMonthYearHistorySync(year - 1, 11);
					createMonthYearHistorySync(year - 1, 10);
					createMonthYearHistorySync(year - 1, 9);
					createMonthYearHistorySync(year - 1, 8);
					createMonthYearHistorySync(year - 1, 7);
					createMonthYearHistorySync(year - 1, 6);
					break;
				case 2:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year - 1, 12);
					createMonthYearHistorySync(year - 1, 11);
					createMonthYearHistorySync(year - 1, 10);
					createMonthYearHistorySync(year - 1, 9);
					createMonthYearHistorySync(year - 1, 8);
					createMonthYearHistorySync(year - 1, 7);
					break;
				case 3:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year, month - 2);
					createMonthYearHistorySync(year - 1, 12);
					createMonthYearHistorySync(year - 1, 11);
					createMonthYearHistorySync(year - 1, 10);
					createMonthYearHistorySync(year - 1, 9);
					createMonthYearHistorySync(year - 1, 8);
					break;
				case 4:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year, month - 2);
					createMonthYearHistorySync(year, month - 3);
					createMonthYearHistorySync(year - 1, 12);
					createMonthYearHistorySync(year - 1, 11);
					createMonthYearHistorySync(year - 1, 10);
					createMonthYearHistorySync(year - 1, 9);
					break;
				case 5:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year, month - 2);
					createMonthYearHistorySync(year, month - 3);
					createMonthYearHistorySync(year, month - 4);
					createMonthYearHistorySync(year - 1, 12);
					createMonthYearHistorySync(year - 1, 11);
					createMonthYearHistorySync(year - 1, 10);
					break;
				case 6:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year, month - 2);
					createMonthYearHistorySync(year, month - 3);
					createMonthYearHistorySync(year, month - 4);
					createMonthYearHistorySync(year, month - 5);
					createMonthYearHistorySync(year - 1, 12);
					createMonthYearHistorySync(year - 1, 11);
					break;
				case 7:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year, month - 2);
					createMonthYearHistorySync(year, month - 3);
					createMonthYearHistorySync(year, month - 4);
					createMonthYearHistorySync(year, month - 5);
					createMonthYearHistorySync(year, month - 6);
					createMonthYearHistorySync(year - 1, 12);
					break;
				// From August on, month - 7 is at least 1, so all eight calls use year.
				case 8:
				case 9:
				case 10:
				case 11:
				case 12:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year, month - 2);
					createMonthYearHistorySync(year, month - 3);
					createMonthYearHistorySync(year, month - 4);
					createMonthYearHistorySync(year, month - 5);
					createMonthYearHistorySync(year, month - 6);
					createMonthYearHistorySync(year, month - 7);
					break;
				}
				break;
			// With nine months, January to August borrow 8 down to 1 months from year - 1. For
			// example, month 2 gives 2 and 1 of year, then December down to June of year - 1.
			case 9:
				switch (month) {
				case 1:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year - 1, 12);
					createMonthYearHistorySync(year - 1, 11);
					createMonthYearHistorySync(year - 1, 10);
					createMonthYearHistorySync(year - 1, 9);
					createMonthYearHistorySync(year - 1, 8);
					createMonthYearHistorySync(year - 1, 7);
					createMonthYearHistorySync(year - 1, 6);
					createMonthYearHistorySync(year - 1, 5);
					break;
				case 2:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year - 1, 12);
					createMonthYearHistorySync(year - 1, 11);
					createMonthYearHistorySync(year - 1, 10);
					createMonthYearHistorySync(year - 1, 9);
					createMonthYearHistorySync(year - 1, 8);
					createMonthYearHistorySync(year - 1, 7);
					createMonthYearHistorySync(year - 1, 6);
					break;
				case 3:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year, month - 2);
					createMonthYearHistorySync(year - 1, 12);
					createMonthYearHistorySync(year - 1, 11);
					createMonthYearHistorySync(year - 1, 10);
					createMonthYearHistorySync(year - 1, 9);
					createMonthYearHistorySync(year - 1, 8);
					createMonthYearHistorySync(year - 1, 7);
					break;
				case 4:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year, month - 2);
					createMonthYearHistorySync(year, month - 3);
					createMonthYearHistorySync(year - 1, 12);
					createMonthYearHistorySync(year - 1, 11);
					createMonthYearHistorySync(year - 1, 10);
					createMonthYearHistorySync(year - 1, 9);
					createMonthYearHistorySync(year - 1, 8);
					break;
				case 5:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year, month - 2);
					createMonthYearHistorySync(year, month - 3);
					createMonthYearHistorySync(year, month - 4);
					createMonthYearHistorySync(year - 1, 12);
					createMonthYearHistorySync(year - 1, 11);
					createMonthYearHistorySync(year - 1, 10);
					createMonthYearHistorySync(year - 1, 9);
					break;
				case 6:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year, month - 2);
					createMonthYearHistorySync(year, month - 3);
					createMonthYearHistorySync(year, month - 4);
					createMonthYearHistorySync(year, month - 5);
					createMonthYearHistorySync(year - 1, 12);
					createMonthYearHistorySync(year - 1, 11);
					createMonthYearHistorySync(year - 1, 10);
					break;
				case 7:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year, month - 2);
					createMonthYearHistorySync(year, month - 3);
					createMonthYearHistorySync(year, month - 4);
					createMonthYearHistorySync(year, month - 5);
					createMonthYearHistorySync(year, month - 6);
					createMonthYearHistorySync(year - 1, 12);
					createMonthYearHistorySync(year - 1, 11);
					break;
				case 8:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year, month - 2);
					createMonthYearHistorySync(year, month - 3);
					createMonthYearHistorySync(year, month - 4);
					createMonthYearHistorySync(year, month - 5);
					createMonthYearHistorySync(year, month - 6);
					createMonthYearHistorySync(year, month - 7);
					createMonthYearHistorySync(year - 1, 12);
					break;
				// From September on, month - 8 is at least 1, so all nine calls use year.
				case 9:
				case 10:
				case 11:
				case 12:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year, month - 2);
					createMonthYearHistorySync(year, month - 3);
					createMonthYearHistorySync(year, month - 4);
					createMonthYearHistorySync(year, month - 5);
					createMonthYearHistorySync(year, month - 6);
					createMonthYearHistorySync(year, month - 7);
					createMonthYearHistorySync(year, month - 8);
					break;
				}
				break;
			// With ten months, January to September borrow from year - 1. For example, month 6
			// gives 6 down to 1 of year, then 12 down to 9 of year - 1.
			case 10:
				switch (month) {
				case 1:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year - 1, 12);
					createMonthYearHistorySync(year - 1, 11);
					createMonthYearHistorySync(year - 1, 10);
					createMonthYearHistorySync(year - 1, 9);
					createMonthYearHistorySync(year - 1, 8);
					createMonthYearHistorySync(year - 1, 7);
					createMonthYearHistorySync(year - 1, 6);
					createMonthYearHistorySync(year - 1, 5);
					createMonthYearHistorySync(year - 1, 4);
					break;
				case 2:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year - 1, 12);
					createMonthYearHistorySync(year - 1, 11);
					createMonthYearHistorySync(year - 1, 10);
					createMonthYearHistorySync(year - 1, 9);
					createMonthYearHistorySync(year - 1, 8);
					createMonthYearHistorySync(year - 1, 7);
					createMonthYearHistorySync(year - 1, 6);
					createMonthYearHistorySync(year - 1, 5);
					break;
				case 3:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year, month - 2);
					createMonthYearHistorySync(year - 1, 12);
					createMonthYearHistorySync(year - 1, 11);
					createMonthYearHistorySync(year - 1, 10);
					createMonthYearHistorySync(year - 1, 9);
					createMonthYearHistorySync(year - 1, 8);
					createMonthYearHistorySync(year - 1, 7);
					createMonthYearHistorySync(year - 1, 6);
					break;
				case 4:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year, month - 2);
					createMonthYearHistorySync(year, month - 3);
					createMonthYearHistorySync(year - 1, 12);
					createMonthYearHistorySync(year - 1, 11);
					createMonthYearHistorySync(year - 1, 10);
					createMonthYearHistorySync(year - 1, 9);
					createMonthYearHistorySync(year - 1, 8);
					createMonthYearHistorySync(year - 1, 7);
					break;
				case 5:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year, month - 2);
					createMonthYearHistorySync(year, month - 3);
					createMonthYearHistorySync(year, month - 4);
					createMonthYearHistorySync(year - 1, 12);
					createMonthYearHistorySync(year - 1, 11);
					createMonthYearHistorySync(year - 1, 10);
					createMonthYearHistorySync(year - 1, 9);
					createMonthYearHistorySync(year - 1, 8);
					break;
				case 6:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year, month - 2);
					createMonthYearHistorySync(year, month - 3);
					createMonthYearHistorySync(year, month - 4);
					createMonthYearHistorySync(year, month - 5);
					createMonthYearHistorySync(year - 1, 12);
					createMonthYearHistorySync(year - 1, 11);
					createMonthYearHistorySync(year - 1, 10);
					createMonthYearHistorySync(year - 1, 9);
					break;
				case 7:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year, month - 2);
					createMonthYearHistorySync(year, month - 3);
					createMonthYearHistorySync(year, month - 4);
					createMonthYearHistorySync(year, month - 5);
					createMonthYearHistorySync(year, month - 6);
					createMonthYearHistorySync(year - 1, 12);
					createMonthYearHistorySync(year - 1, 11);
					createMonthYearHistorySync(year - 1, 10);
					break;
				case 8:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year, month - 2);
					createMonthYearHistorySync(year, month - 3);
					createMonthYearHistorySync(year, month - 4);
					createMonthYearHistorySync(year, month - 5);
					createMonthYearHistorySync(year, month - 6);
					createMonthYearHistorySync(year, month - 7);
					createMonthYearHistorySync(year - 1, 12);
					createMonthYearHistorySync(year - 1, 11);
					break;
				case 9:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year, month - 2);
					createMonthYearHistorySync(year, month - 3);
					createMonthYearHistorySync(year, month - 4);
					createMonthYearHistorySync(year, month - 5);
					createMonthYearHistorySync(year, month - 6);
					createMonthYearHistorySync(year, month - 7);
					createMonthYearHistorySync(year, month - 8);
					createMonthYearHistorySync(year - 1, 12);
					break;
				// From October on, month - 9 is at least 1, so all ten calls use year.
				case 10:
				case 11:
				case 12:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year, month - 2);
					createMonthYearHistorySync(year, month - 3);
					createMonthYearHistorySync(year, month - 4);
					createMonthYearHistorySync(year, month - 5);
					createMonthYearHistorySync(year, month - 6);
					createMonthYearHistorySync(year, month - 7);
					createMonthYearHistorySync(year, month - 8);
					createMonthYearHistorySync(year, month - 9);
					break;
				}
				break;
			// Eleven months is the largest count handled. January gives January plus December down
			// to March of year - 1, which is the furthest back any run goes.
			case 11:
				switch (month) {
				case 1:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year - 1, 12);
					createMonthYearHistorySync(year - 1, 11);
					createMonthYearHistorySync(year - 1, 10);
					createMonthYearHistorySync(year - 1, 9);
					createMonthYearHistorySync(year - 1, 8);
					createMonthYearHistorySync(year - 1, 7);
					createMonthYearHistorySync(year - 1, 6);
					createMonthYearHistorySync(year - 1, 5);
					createMonthYearHistorySync(year - 1, 4);
					createMonthYearHistorySync(year - 1, 3);
					break;
				case 2:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year - 1, 12);
					createMonthYearHistorySync(year - 1, 11);
					createMonthYearHistorySync(year - 1, 10);
					createMonthYearHistorySync(year - 1, 9);
					createMonthYearHistorySync(year - 1, 8);
					createMonthYearHistorySync(year - 1, 7);
					createMonthYearHistorySync(year - 1, 6);
					createMonthYearHistorySync(year - 1, 5);
					createMonthYearHistorySync(year - 1, 4);
					break;
				case 3:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year, month - 2);
					createMonthYearHistorySync(year - 1, 12);
					createMonthYearHistorySync(year - 1, 11);
					createMonthYearHistorySync(year - 1, 10);
					createMonthYearHistorySync(year - 1, 9);
					createMonthYearHistorySync(year - 1, 8);
					createMonthYearHistorySync(year - 1, 7);
					createMonthYearHistorySync(year - 1, 6);
					createMonthYearHistorySync(year - 1, 5);
					break;
				case 4:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year, month - 2);
					createMonthYearHistorySync(year, month - 3);
					createMonthYearHistorySync(year - 1, 12);
					createMonthYearHistorySync(year - 1, 11);
					createMonthYearHistorySync(year - 1, 10);
					createMonthYearHistorySync(year - 1, 9);
					createMonthYearHistorySync(year - 1, 8);
					createMonthYearHistorySync(year - 1, 7);
					createMonthYearHistorySync(year - 1, 6);
					break;
				case 5:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year, month - 2);
					createMonthYearHistorySync(year, month - 3);
					createMonthYearHistorySync(year, month - 4);
					createMonthYearHistorySync(year - 1, 12);
					createMonthYearHistorySync(year - 1, 11);
					createMonthYearHistorySync(year - 1, 10);
					createMonthYearHistorySync(year - 1, 9);
					createMonthYearHistorySync(year - 1, 8);
					createMonthYearHistorySync(year - 1, 7);
					break;
				case 6:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year, month - 2);
					createMonthYearHistorySync(year, month - 3);
					createMonthYearHistorySync(year, month - 4);
					createMonthYearHistorySync(year, month - 5);
					createMonthYearHistorySync(year - 1, 12);
					createMonthYearHistorySync(year - 1, 11);
					createMonthYearHistorySync(year - 1, 10);
					createMonthYearHistorySync(year - 1, 9);
					createMonthYearHistorySync(year - 1, 8);
					break;
				case 7:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year, month - 2);
					createMonthYearHistorySync(year, month - 3);
					createMonthYearHistorySync(year, month - 4);
					createMonthYearHistorySync(year, month - 5);
					createMonthYearHistorySync(year, month - 6);
					createMonthYearHistorySync(year - 1, 12);
					createMonthYearHistorySync(year - 1, 11);
					createMonthYearHistorySync(year - 1, 10);
					createMonthYearHistorySync(year - 1, 9);
					break;
				case 8:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year, month - 2);
					createMonthYearHistorySync(year, month - 3);
					createMonthYearHistorySync(year, month - 4);
					createMonthYearHistorySync(year, month - 5);
					createMonthYearHistorySync(year, month - 6);
					createMonthYearHistorySync(year, month - 7);
					createMonthYearHistorySync(year - 1, 12);
					createMonthYearHistorySync(year - 1, 11);
					createMonthYearHistorySync(year - 1, 10);
					break;
				case 9:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year, month - 2);
					createMonthYearHistorySync(year, month - 3);
					createMonthYearHistorySync(year, month - 4);
					createMonthYearHistorySync(year, month - 5);
					createMonthYearHistorySync(year, month - 6);
					createMonthYearHistorySync(year, month - 7);
					createMonthYearHistorySync(year, month - 8);
					createMonthYearHistorySync(year - 1, 12);
					createMonthYearHistorySync(year - 1, 11);
					break;
				// October uses October down to January of year, then only December of year - 1.
				case 10:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year, month - 2);
					createMonthYearHistorySync(year, month - 3);
					createMonthYearHistorySync(year, month - 4);
					createMonthYearHistorySync(year, month - 5);
					createMonthYearHistorySync(year, month - 6);
					createMonthYearHistorySync(year, month - 7);
					createMonthYearHistorySync(year, month - 8);
					createMonthYearHistorySync(year, month - 9);
					createMonthYearHistorySync(year - 1, 12);
					break;
				// November and December stay in year. Month 11 covers 11 down to 1, and month 12
				// covers 12 down to 2, so January is not included for December.
				case 11:
				case 12:
					createMonthYearHistorySync(year, month);
					createMonthYearHistorySync(year, month - 1);
					createMonthYearHistorySync(year, month - 2);
					createMonthYearHistorySync(year, month - 3);
					createMonthYearHistorySync(year, month - 4);
					createMonthYearHistorySync(year, month - 5);
					createMonthYearHistorySync(year, month - 6);
					createMonthYearHistorySync(year, month - 7);
					createMonthYearHistorySync(year, month - 8);
					createMonthYearHistorySync(year, month - 9);
					createMonthYearHistorySync(year, month - 10);
					break;
				}
				break;
			}
		} catch (Exception ex) {
			// The tag is a fixed string naming the method. getMessage() can be null for exceptions
			// built without a detail message, so the logged text may be empty of detail.
			LogManager.insertLog("calcHistoryToPull(SyncActivity)",
					ex.getMessage(), this);
		}
	}

}
