/*
 * Checks in the background, at most once an hour, whether the client may log. It posts the device
 * and app identifiers from its LogWriter's shared preferences to a server endpoint and parses the
 * reply into a number. It then stores the resulting flag and the check time back into those
 * preferences. Network failures and server or data errors are reported through the same LogWriter
 * instead of being thrown.
 */
package com.sina.push.spns.store;

import android.os.Bundle;

import com.sina.push.spns.exception.DataException;
import com.sina.push.spns.exception.ServerErrorException;
import com.sina.push.spns.net.HttpHelper;
import com.sina.push.spns.parser.JsonResponseParser;
import com.sina.push.spns.response.ValueHolder;

import java.io.IOException;

class LoggableChecker implements Runnable
{
    final LogWriter logWriter;

    LoggableChecker(LogWriter logwriter)
    {
        super();

        this.logWriter = logwriter;
    }

    @Override
    public void run()
    {
        try
        {
            long lastCheckTime = logWriter.preferences.getLong("key.last.check.loggable.time");
            long elapsed = System.currentTimeMillis() - lastCheckTime;
            // The absolute difference also triggers a check when the clock moved back: a last
            // check at 10:00 and a current time of 08:30 give 1.5 hours, so the check runs.
            elapsed = Math.abs(elapsed);
            // Ask the server at most once an hour whether logging is enabled
            if (elapsed >= 3600000L)
            {
                Bundle bundle = new Bundle();
                bundle.putString("gdid", logWriter.preferences.getGdid());
                bundle.putString("ua", logWriter.preferences.getClientUa());
                bundle.putString("app_id", logWriter.preferences.getAppId());
                bundle.putString("wm", logWriter.preferences.getWm());
                bundle.putString("from", logWriter.preferences.getFrom());
                String response = HttpHelper.post("https://api.weibo.cn/2/push/log_get", bundle, logWriter.context);
                JsonResponseParser.checkForError(response);
                ValueHolder holder = JsonResponseParser.parseOpenResponse(response);
                // Only 0 and 1 change the flag; any other value leaves the previous setting but
                // still records the check time.
                if (holder.getValue() == 0)
                {
                    logWriter.preferences.setClientLoggable(false);
                } else
                if (1 == holder.getValue())
                {
                    logWriter.preferences.setClientLoggable(true);
                }
                // Reached only when the request and parsing succeed, so after any caught exception
                // the next run asks again instead of waiting an hour.
                logWriter.preferences.putLong("key.last.check.loggable.time", System.currentTimeMillis());
            }
        }
        catch (IOException ioexception)
        {
            ioexception.printStackTrace();
            logWriter.logNetworkError(ioexception, "https://api.weibo.cn/2/push/log_get");
        }
        catch (ServerErrorException exception)
        {
            logWriter.log(String.valueOf(14), LogWriter.class.getName(), "checkLoggable", exception.toString());
            exception.printStackTrace();
        }
        catch (DataException exception)
        {
            logWriter.log(String.valueOf(14), LogWriter.class.getName(), "checkLoggable", exception.toString());
            exception.printStackTrace();
        }
    }
}
