/*
 * Lets a background task detect that the shared static taskCount changed since it started:
 * onPreExecute snapshots it, and checkCount cancels the task and returns true on a mismatch.
 */
package ixdara.myclass;

import android.os.AsyncTask;

/**
 * 异步任务若有多个正在执行，可以判断计数是否已变，变了就取消自己
 *      保证最后运行的那个正常工作
 */
public abstract class MyGlobalTask extends AsyncTask<String,String,String> {
    public static int taskCount = 0;
    public int curtaskCount;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        curtaskCount = taskCount;
    }

    public boolean checkCount(){
        boolean result = true;
        if (curtaskCount!=taskCount){
            cancel(true);
        }
        else{
            result = false;
        }
        return result;
    }
}
