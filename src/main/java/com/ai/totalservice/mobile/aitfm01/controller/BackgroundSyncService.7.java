package com.ai.totalservice.mobile.aitfm01.controller;

import android.app.Service;
import android.content.Context;
import android.os.AsyncTask;
import com.ai.totalservice.mobile.aitfm01.model.Account;
import com.ai.totalservice.mobile.aitfm01.model.MiniTicket;
import com.ai.totalservice.mobile.aitfm01.model.Ticket;
import com.ai.totalservice.mobile.aitfm01.parsers.AccountJSONParser;
import com.ai.totalservice.mobile.aitfm01.parsers.MiniTicketJSONParser;
import com.ai.totalservice.mobile.aitfm01.parsers.TicketJSONParser;
import java.util.List;

/**
 * Runs the sync as a chain of tasks where each onPostExecute starts the next step. A cancel at any
 * check ends the chain with finishSync(false), and every task appends to the shared sbSyncLog.
 */
public class BackgroundSyncService extends Service {

	private Context context;
	private MasterSyncController syncCtrl;
	private StringBuilder sbSyncLog;

	public interface ACTION {
		public static String START_FOREGROUND_ACTION = "com.ai.totalservice.mobile.aitfm01.action.startforeground";
		public static String STOP_FOREGROUND_ACTION = "com.ai.totalservice.mobile.aitfm01.action.stopforeground";
	}
	
	private class CheckCompletedTicketsTask extends AsyncTask<String, String, String> {
		private Exception exception;
		private String tag = "CheckCompletedTicketsTask";
		private boolean userCancelled = false;
		
		@Override
		protected String doInBackground(String... arg0) {
			List<MiniTicket> miniTickets = null;
			int closedTicketCount = 0;
			
			try {
				miniTickets = MiniTicketJSONParser.parseFeed(arg0[0]);
				
				// An empty feed returns before the transaction and writes nothing to sbSyncLog.
				// onPostExecute still moves on to the account pull.
				if(miniTickets.size() == 0) {
					return "No closed tickets to examine.";
				}
				else {
					if(cancelRequested(tag)) {
						userCancelled = true;
						return "";
					}
					
					TFM3App.getDB().getDatabase().beginTransaction();
					try {
						for (MiniTicket miniTicket : miniTickets) {
							if(cancelRequested(tag)) {
								userCancelled = true;
								break;
							}
							
							// The count goes up before the delete, so on an error the reported
							// count includes the ticket that failed.
							closedTicketCount += 1;
							publishProgress(new String[] {"Removing closed ticket #" + miniTicket.getTicketID()});
							TFM3App.getDB().deleteTicket(miniTicket.getTicketID());
						}
						
						// This is also reached after a cancel, so tickets removed before it stay
						// removed. An exception skips it, and the finally rolls every delete back.
						TFM3App.getDB().getDatabase().setTransactionSuccessful();
					}
					catch(Exception ex) {
						exception = ex;
					}
					finally {
						TFM3App.getDB().getDatabase().endTransaction();
					}
				}
			} 
			catch (Exception ex) {
				exception = ex;
			}
			
			String returnStr = "";
			
			if(exception != null)
				returnStr = "An error occurred attempting to check " + TSFunction.formatGeneralNumber(closedTicketCount) + " Closed Ticket records: " + exception.getMessage() + "\n";
			else if(!userCancelled)
				returnStr = "Finished checking " + TSFunction.formatGeneralNumber(closedTicketCount) + " Closed Tickets records. \n";
			
			sbSyncLog.append(returnStr);
			return returnStr;
		}
		
		protected void onProgressUpdate(String... progress) {
			sbSyncLog.append(progress[0] + "\n");
			super.onProgressUpdate(progress);
		}
		
		protected void onPostExecute(String returnStr) {
			if(userCancelled) {
				finishSync(false);
				return;
			}
			
			// Errors are only logged, and the account pull still runs next.
			if(exception != null)
				LogManager.insertLog("doInBackground:CheckCompletedTicketsTask(BackgroundSyncService)", exception.getMessage(), BackgroundSyncService.this);
	
			pullLocalAccountData();
		}
	}
	
	private class PullAccountsTask extends AsyncTask<String, String, String> {
		private Exception exception;
		private String tag = "PullAccountsTask";
		private boolean userCancelled = false;
		
		@Override
		protected String doInBackground(String... arg0) {
			List<Account> accounts = null;
			int accountCount = 0;
			
			try { 
				accounts = AccountJSONParser.parseFeedVer2(arg0[0]);
				accountCount = accounts.size();
				
				// An empty feed never reaches deleteAccounts, so the existing local accounts are
				// kept and the refresh date is still updated.
				if(accounts.size() == 0) {
					return "";
				}
				else {
					if(cancelRequested(tag)) {
						userCancelled = true;
						return "";
					}

					sbSyncLog.append("Preparing to load  " + TSFunction.formatGeneralNumber(accountCount) + " Account records. \n");
					TFM3App.getDB().getDatabase().beginTransaction();
					try {
						// This runs inside the transaction, so an exception while adding skips
						// setTransactionSuccessful and endTransaction brings the old accounts
						// back.
						TFM3App.getDB().deleteAccounts();
						
						for(Account account : accounts) {
							if(cancelRequested(tag)) {
								userCancelled = true;
								break;
							}
							
							TFM3App.getDB().addAccount(account);							
						}
						
						// A cancel breaks out of the loop and still reaches this call. The
						// accounts deleted above stay deleted, and only those added before the
						// cancel are committed.
						TFM3App.getDB().getDatabase().setTransactionSuccessful();
					}
					catch(Exception ex) {
						exception = ex;
					}
					finally {
						TFM3App.getDB().getDatabase().endTransaction();
					}
				}
			} 
			catch (Exception ex) {
				exception = ex;
			}
			
			String returnStr = "";
			
			if(exception != null)
				returnStr = "An error occurred attempting to add " + TSFunction.formatGeneralNumber(accountCount) + " Account records: " + exception.getMessage() + "\n";
			else if(!userCancelled)
				returnStr = "Finished adding " + TSFunction.formatGeneralNumber(accountCount) + " Account records. \n";
			
			sbSyncLog.append(returnStr);
			return returnStr;
		}
		
		protected void onPostExecute(String returnStr) {
			if(userCancelled) {
				finishSync(false);
				return;
			}
			
			// Errors are only logged. The refresh date is updated and the unit pull starts even
			// after a failed or rolled-back load.
			if(exception != null) 
				LogManager.insertLog("doInBackground:PullAccountsTask(BackgroundSyncService)", exception.getMessage(), BackgroundSyncService.this);
			
			TSFunction.updateLastAccountRefreshDate(BackgroundSyncService.this);
			pullLocalUnitData();
		}
	}

	private class PullTicketsTask extends AsyncTask<String, String, String> {
		private Exception exception;
		private String tag = "PullTicketsTask";
		private boolean userCancelled = false;
		
		@Override
		protected String doInBackground(String... arg0) {
			List<Ticket> tickets = null;
			int ticketsAddedCount = 0;
			int ticketsReFreshedCount = 0;
					
			try { 
				tickets = TicketJSONParser.parseFeed(context, arg0[0]);
				
				if(cancelRequested(tag)) {
					userCancelled = true;
					return "";
				}
				
				TFM3App.getDB().getDatabase().beginTransaction();
				try {
					// There is no empty check here, so an empty feed still opens a transaction and
					// reports 0 new tickets.
					sbSyncLog.append("Examining " + TSFunction.formatGeneralNumber(tickets.size()) + " Open Tickets for changes. \n");
					
					for (Ticket updatedTicketInfo : tickets) {
						if(cancelRequested(tag)) {
							userCancelled = true;
							break;
						}
						
						// Only tickets whose mechanic matches userID are stored. Any other ticket
						// still held locally is deleted as re-assigned.
						if(updatedTicketInfo.getMechId() == syncCtrl.tsCtrl.userID) {
							// The user name is taken from an own ticket only while none is stored
							// yet.
							if(!TSFunction.userNameExists(BackgroundSyncService.this))
								TSFunction.updateUserName(BackgroundSyncService.this, updatedTicketInfo.getMechName());
						
							updatedTicketInfo.seteDate2(TSFunction.convertScheduleDateToLong(updatedTicketInfo.geteDateOrig()));
							
							// A ticket that already exists with isEdited other than "0" is neither
							// added nor refreshed, so its local changes are kept.
							Ticket existingTicket = TFM3App.getDB().getTicket(updatedTicketInfo.getTs_id());
							
							if(existingTicket == null) {
								// A server version below 3.38, or 0, always gives workComplete 1.
								// Otherwise the defaultWorkCompleted preference decides. The
								// refresh branch below uses the same rule.
								if(syncCtrl.tsPref.mwsVersion < 3.38 || syncCtrl.tsPref.mwsVersion == 0)
									updatedTicketInfo.setWorkComplete(1);
								else {
									if(syncCtrl.tsPref.defaultWorkCompleted)
										updatedTicketInfo.setWorkComplete(1);
									else
										updatedTicketInfo.setWorkComplete(0);
								}
								
								// Add the ticket
								sbSyncLog.append("Adding Ticket #" + updatedTicketInfo.getTs_id() + "\n");
								long ticketId = TFM3App.getDB().addTicket(updatedTicketInfo);
								updatedTicketInfo.setId(ticketId);
								++ticketsAddedCount;
							}
							else if(existingTicket.getIsEdited().equals("0")) {
								//If this was previously a local ticket, maintain that status
								int isLocalTicket = 0;
								
								if(existingTicket.getCreatedLocal() == 1)
									isLocalTicket = 1;
								
								// Refresh the ticket
								TFM3App.getDB().deleteTicket(existingTicket.getTs_id());
								// The refresh deletes and re-adds the row, so the ticket gets a
								// new local id. createdLocal is copied from the deleted row so a
								// locally created ticket keeps that flag.
								updatedTicketInfo.setCreatedLocal(isLocalTicket);
								
								if(syncCtrl.tsPref.mwsVersion < 3.38 || syncCtrl.tsPref.mwsVersion == 0)
									updatedTicketInfo.setWorkComplete(1);
								else {
									if(syncCtrl.tsPref.defaultWorkCompleted)
										updatedTicketInfo.setWorkComplete(1);
									else
										updatedTicketInfo.setWorkComplete(0);
								}
								
								sbSyncLog.append("Refreshing existing Ticket #" + updatedTicketInfo.getTs_id() + "\n");
								long ticketId = TFM3App.getDB().addTicket(updatedTicketInfo);
								updatedTicketInfo.setId(ticketId);
								++ticketsReFreshedCount;
							}
						}
						else {
							//Tickets assigned to another user are removed locally
							Ticket reAssignedTicket = TFM3App.getDB().getTicket(updatedTicketInfo.getTs_id());
							
							if(reAssignedTicket != null) {
								publishProgress(new String[] {"Removing re-assigned ticket #" + updatedTicketInfo.getTs_id()});
								sbSyncLog.append("Removing re-assigned ticket #" + updatedTicketInfo.getTs_id() + "\n");
								TFM3App.getDB().deleteTicket(updatedTicketInfo.getTs_id());
							}
						}
					}
					
					// As with the other tasks, a cancel commits the tickets handled so far, while
					// an exception rolls the whole batch back.
					TFM3App.getDB().getDatabase().setTransactionSuccessful();
				}
				catch(Exception ex) {
					exception = ex;
				}
				finally {
					TFM3App.getDB().getDatabase().endTransaction();
				}
			} 
			catch (Exception ex) {
				exception = ex;
			}
			
			String returnStr = "";
			
			if(exception != null)
				returnStr = "An error occurred attempting to add and refresh Open Ticket records: " + exception.getMessage() + "\n";
			else if(!userCancelled) {
				if(ticketsReFreshedCount > 0)
					returnStr = "Finished refreshing " + ticketsReFreshedCount + " tickets.\nFinished adding " + ticketsAddedCount + " new tickets.\n";
				else
					returnStr = "Finished adding " + ticketsAddedCount + " new tickets.\n";
			}
			
			sbSyncLog.append(returnStr);
			return returnStr;
		}
		
		protected void onPostExecute(String returnStr) {
			if(userCancelled) {
				finishSync(false);
				return;
			}
			
			if(exception != null)
				LogManager.insertLog("doInBackground:PullTicketsTask(BackgroundSyncService)", exception.getMessage(), BackgroundSyncService.this);
			
			checkForClosedTickets();
		}
	}
}
