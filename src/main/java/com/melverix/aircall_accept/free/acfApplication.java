/*
 * Application holding one process-wide boolean flag behind a plain setter and getter.
 */
package com.melverix.aircall_accept.free;

import android.app.Application;

public class acfApplication extends Application{
    private boolean isWork = false;
    public void setWork(boolean isw){
    	this.isWork = isw;
    }
    public boolean getWork(){
    	return isWork;
    }
}
