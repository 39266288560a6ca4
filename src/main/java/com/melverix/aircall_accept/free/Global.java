/*
 * Process-wide singleton holding a call number, empty until set, and a missed flag that starts
 * true; both live only in memory.
 */
package com.melverix.aircall_accept.free;

public class Global {
	private static Global gb = new Global();
	private String callNumber = "";
	private boolean isMissed = true;

	private Global(){
		
	}
	
	public static Global getInstance(){
		return gb;
	}

	public void setCallNumber(String number){
		callNumber = number;
	}
		
	public String getCallNumber(){
		return callNumber;
	}
	
	public void setMissed(boolean is){
		isMissed = is;
	}
	
	public boolean getMissed(){
		return isMissed;
	}

}
