/*
 * Posts an event's id, times value and sign-in flag to the actsigntime endpoint on a background
 * thread and prints the reply. The execute arguments are ignored and the task always yields null,
 * so callers get neither the reply nor any failure.
 */
package ixdara.geclass;

import android.os.AsyncTask;

import java.io.IOException;

import ixdara.global.GLOBALVALUE;
import ixdara.myclass.OkHttpClientManager;

public class ActSigninoutTask extends AsyncTask<String, String, String>
{

    private String eventId ;
    private String times ;
    private String isSignIn ;


    public ActSigninoutTask(String eventId , String times, String isSignIn)
    {
        this.eventId = eventId;
        this.times = times;
        this.isSignIn = isSignIn;
    }

    @Override
    protected String doInBackground(String... strings) {

        try {
            String actSign = OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL+"app/actsigntime",
                    new OkHttpClientManager.Param("eventId", this.eventId ),
                    new OkHttpClientManager.Param("times", this.times ),
                    new OkHttpClientManager.Param("isSignIn", this.isSignIn )
            );
            System.out.println("act sign"+actSign);
        }catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
