/*
 * Sends login and device-registration requests to the backend as JSON POSTs from AsyncTask
 * background threads. login blocks its caller on get() until LoginTask returns the server's reply
 * text. The four Register methods start a task and return at once with no result. Each task builds
 * its own OkHttpClient, adds GAME_CODE as the "code" field and posts to a URL from Constant. The
 * register tasks all post to URL_REG_TOKEN and differ only in the "action" value and the fields
 * they send; no state is shared between tasks.
 */
package id.mime.pro.dewatangkas;

import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import static id.mime.pro.dewatangkas.Constant.GAME_CODE;
import static id.mime.pro.dewatangkas.Constant.URL_LOGIN;
import static id.mime.pro.dewatangkas.Constant.URL_REG_TOKEN;

public class Connection extends AppCompatActivity {

    public String PACKAGE_NAME;

    /**
     * param must hold at least six entries, and only indexes 2 to 5 are sent, as LoginTask's
     * params 0 to 3. For example {a, b, c, d, e, f} posts package=c, usid=d, paid=e, devid=f, each
     * Base64-encoded. String.valueOf turns a null entry into the text "null". Because get() waits
     * for the task, the calling thread is held for the whole network round trip, and an exception
     * thrown inside the task reaches the caller as ExecutionException.
     */
    public String login(String[] param) throws ExecutionException, InterruptedException {
        String[] fields = {String.valueOf(param[2]), String.valueOf(param[3]), String.valueOf(param[4]), String.valueOf(param[5])};
        return new LoginTask().execute(fields).get();
    }

    /**
     * Each register task reads only its first execute argument, so the two "23" values are never
     * used. Here the whole argument is sent as the device id.
     */
    public void RegisterDevice(String REG_CODE) {
        new RegDevice().execute(REG_CODE, "23", "23");
    }

    /**
     * d_type must have the form "type&deviceId", because RegDevType splits it on '&'.
     */
    public void RegisterDeviceType(String d_type) {
        new RegDevType().execute(d_type, "23", "23");
    }

    /**
     * location must have the form "location&deviceId"; it is posted with action "location".
     */
    public void RegisterDeviceLocation(String location) {
        new RegDevLocation().execute(location, "23", "23");
    }

    /**
     * Same payload shape as RegisterDeviceLocation; only the action value, "gapi", differs.
     */
    public void RegisterAPILocation(String location) {
        new RegGAPILocation().execute(location, "23", "23");
    }

    /**
     * doInBackground returns "success" even when the request failed, because the helper drops I/O
     * errors.
     */
    private class RegGAPILocation extends AsyncTask<String, String, String> {
        public Exception exception;


        @Override
        public String doInBackground(String... params) {
            RegisterGAPIWithServer(params[0]);
            return "success";
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
        }

        private void RegisterGAPIWithServer(String param) {
            try {
                MediaType json = MediaType.parse("application/json; charset=utf-8");
                JSONObject postData = new JSONObject();
                // split("&") cuts at every '&' and drops trailing empty parts, so only the first
                // two parts are used. "locA&dev42" gives location "locA" and deviceid "dev42".
                // Input with no '&', or ending in one such as "locA&", makes parts[1] throw
                // ArrayIndexOutOfBoundsException, which neither catch block handles.
                String[] parts = param.split("&");


                String DEV_LOCATION = parts[0];
                postData.put("deviceid", parts[1]);
                postData.put("code", GAME_CODE);
                postData.put("location", DEV_LOCATION);
                postData.put("action", "gapi");

                OkHttpClient client = new OkHttpClient();
                RequestBody body = RequestBody.create(json, String.valueOf(postData));
                Request request = new Request.Builder()
                        .url(URL_REG_TOKEN)
                        .post(body)
                        .addHeader("content-type", "application/x-www-form-urlencoded")
                        .addHeader("cache-control", "no-cache")
                        .build();
                // The response is closed unread, so the server's status and body have no effect.
                // An IOException from the call is dropped without logging.
                client.newCall(request).execute().close();
            } catch (IOException e) {
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private class RegDevLocation extends AsyncTask<String, String, String> {
        public Exception exception;


        @Override
        public String doInBackground(String... params) {
            RegisterLocationWithServer(params[0]);
            return "success";
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
        }

        private void RegisterLocationWithServer(String param) {
            try {
                MediaType json = MediaType.parse("application/json; charset=utf-8");
                JSONObject postData = new JSONObject();
                // Same parsing as the gapi task: text before the first '&' is the location, and
                // text after it up to any next '&' is the device id.
                String[] parts = param.split("&");


                String DEV_LOCATION = parts[0];
                postData.put("deviceid", parts[1]);
                postData.put("code", GAME_CODE);
                postData.put("location", DEV_LOCATION);
                postData.put("action", "location");

                OkHttpClient client = new OkHttpClient();
                RequestBody body = RequestBody.create(json, String.valueOf(postData));
                Request request = new Request.Builder()
                        .url(URL_REG_TOKEN)
                        .post(body)
                        .addHeader("content-type", "application/x-www-form-urlencoded")
                        .addHeader("cache-control", "no-cache")
                        .build();
                client.newCall(request).execute().close();
            } catch (IOException e) {
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private class RegDevType extends AsyncTask<String, String, String> {
        public Exception exception;


        @Override
        public String doInBackground(String... params) {
            RegisterTypeWithServer(params[0]);
            return "success";
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
        }

        private void RegisterTypeWithServer(String param) {
            try {
                MediaType json = MediaType.parse("application/json; charset=utf-8");
                JSONObject postData = new JSONObject();
                // "modelX&dev42" posts devicetype "modelX" and deviceid "dev42". A type value
                // containing '&' would be cut at that character.
                String[] parts = param.split("&");


                String Device = parts[0];
                postData.put("deviceid", parts[1]);
                postData.put("code", GAME_CODE);
                postData.put("devicetype", Device);
                postData.put("action", "devicetype");

                OkHttpClient client = new OkHttpClient();
                RequestBody body = RequestBody.create(json, String.valueOf(postData));
                Request request = new Request.Builder()
                        .url(URL_REG_TOKEN)
                        .post(body)
                        .addHeader("content-type", "application/x-www-form-urlencoded")
                        .addHeader("cache-control", "no-cache")
                        .build();
                client.newCall(request).execute().close();
            } catch (IOException e) {
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    private class RegDevice extends AsyncTask<String, String, String> {
        public Exception exception;


        @Override
        public String doInBackground(String... params) {
            RegisterWithServer(params[0]);
            return "success";
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
        }

        private void RegisterWithServer(String param) {
            try {
                MediaType json = MediaType.parse("application/json; charset=utf-8");
                JSONObject postData = new JSONObject();
                // The argument is not split here; the whole string becomes deviceid.
                postData.put("deviceid", param);
                postData.put("code", GAME_CODE);
                postData.put("action", "register");
                OkHttpClient client = new OkHttpClient();
                RequestBody body = RequestBody.create(json, String.valueOf(postData));
                Request request = new Request.Builder()
                        .url(URL_REG_TOKEN)
                        .post(body)
                        .addHeader("content-type", "application/x-www-form-urlencoded")
                        .addHeader("cache-control", "no-cache")
                        .build();
                client.newCall(request).execute().close();
            } catch (IOException e) {
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private class LoginTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {


            MediaType json = MediaType.parse("application/json; charset=utf-8");
            JSONObject postData = new JSONObject();
            // Base64.DEFAULT ends the encoded text with a line break, so every encoded value
            // carries a trailing newline into the JSON. getBytes uses the platform default
            // charset, which is UTF-8 on Android.
            String in_pack = Base64.encodeToString(params[0].getBytes(), Base64.DEFAULT);
            String in_uid = Base64.encodeToString(params[1].getBytes(), Base64.DEFAULT);
            String in_paid = Base64.encodeToString(params[2].getBytes(), Base64.DEFAULT);
            String in_devi = Base64.encodeToString(params[3].getBytes(), Base64.DEFAULT);
            // Each put has its own catch, so if one field fails it is logged and the other fields
            // are still added.
            try {
                postData.put("package", in_pack);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                postData.put("usid", in_uid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                postData.put("paid", in_paid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                postData.put("devid", in_devi);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                postData.put("code", GAME_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(json, String.valueOf(postData));
            Request request = new Request.Builder()
                    .url(URL_LOGIN)
                    .post(body)
                    .addHeader("content-type", "application/x-www-form-urlencoded")
                    .addHeader("cache-control", "no-cache")
                    .build();
            // try-with-resources closes the response once the body has been read or the status
            // rejected.
            try (Response response = client.newCall(request).execute()) {
                // an error status is a failed login, as "0" below
                return response.isSuccessful() ? response.body().string() : "0";
            } catch (IOException e) {
                // "0" is treated as a failed login by the caller
                return "0";
            }


        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }

    }


}
