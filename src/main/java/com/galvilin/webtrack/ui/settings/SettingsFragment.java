/*
 * Lets a signed-in user change their password. The save button checks connectivity and the three
 * fields, then starts a background task that posts the current and new password to the server. The
 * task parses the JSON reply into the shared fields message and updated, and then shows a bottom
 * dialog with the result. Both fields are reset before each request, written by the parser on the
 * background thread and read afterwards on the main thread. On success, pressing OK clears the
 * stored login values and starts MainActivity again, so the user signs in with the new password.
 */
package com.galvilin.webtrack.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.marcoscg.dialogsheet.DialogSheet;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.galvilin.webtrack.GlobalVariables;
import com.galvilin.webtrack.MainActivity;
import com.galvilin.webtrack.R;
import com.uzairiqbal.circulartimerview.CircularTimerView;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsFragment extends Fragment {

    Button save;
    EditText confirmPassword, newPassword, currentPassword;
    Toolbar toolbar;
    CircularTimerView progressBar;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    /**
     * Holds the server's ResponseDescription, or a parse-failure text. Empty means no usable reply
     * came back, and onPostExecute then shows a generic failure.
     */
    String message = "";
    /**
     * True only when the reply's ResponseCode is "1". It decides whether the result dialog is
     * built as an error or as the sign-out dialog.
     */
    boolean updated;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_settings, container, false);

        save = root.findViewById(R.id.save);
        confirmPassword = root.findViewById(R.id.confirmPassword);
        newPassword = root.findViewById(R.id.newPassword);
        currentPassword = root.findViewById(R.id.currentPassword);
        // The toolbar belongs to the host activity, not this fragment's layout, so it is looked up
        // through getActivity(). Its spinner is hidden here and never shown elsewhere in this
        // class.
        toolbar = getActivity().findViewById(R.id.toolbar);
        progressBar = toolbar.findViewById(R.id.progress_circular);
        progressBar.setVisibility(View.INVISIBLE);
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Kept for the success dialog, which empties the saved login values through it.
        editor = preferences.edit();

        save.setOnClickListener(v -> {
            if (isNetworkAvailable()) {
                // Fields are compared after trim, so whitespace-only input counts as empty: "   "
                // fails this check the same as "".
                if(currentPassword.getText().toString().trim().equals("") ||
                        newPassword.getText().toString().trim().equals("") ||
                        confirmPassword.getText().toString().trim().equals("")){
                    Toast.makeText(getContext(), "Fill all fields!", Toast.LENGTH_LONG).show();
                }else if(!newPassword.getText().toString().trim().equals(confirmPassword.getText().toString().trim())){
                    Toast.makeText(getContext(), "Password doesn't match!", Toast.LENGTH_LONG).show();
                }else{
                    // A new task is built per click because an AsyncTask instance can be executed
                    // only once.
                    new ChangePasswordTask().execute();
                }
            } else {
                Toast.makeText(getContext(), "CHECK YOUR INTERNET", Toast.LENGTH_LONG).show();
            }
        });

        return root;
    }

    private class ChangePasswordTask extends AsyncTask<Void, Void, Void> {
        String usernameT,curPasswordT,newPasswordT;

        /**
         * Input is read here on the main thread, not in doInBackground, so the values sent are the
         * ones present at the moment of the click.
         */
        public ChangePasswordTask() {
            this.usernameT = MainActivity.userName;
            this.curPasswordT = currentPassword.getText().toString().trim();
            this.newPasswordT = newPassword.getText().toString().trim();
        }

        @Override
        protected void onPreExecute() {
            // Clears the previous attempt's result so an old message or success flag cannot carry
            // into this one.
            message = "";
            updated = false;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                OkHttpClient client = new OkHttpClient();
                // The form body carries user name, both passwords, user id and a device label
                // built as manufacturer_model. Two header pairs from GlobalVariables are attached.
                Request.Builder builder = new Request.Builder()
                        .url(GlobalVariables.URL + "UpdatePasswordNew").post(new FormEncodingBuilder()
                                .add("UserName", usernameT.trim())
                                .add("CurrentPassword", curPasswordT)
                                .add("NewPassword", newPasswordT)
                                .add("UserId", MainActivity.userId)
                                .add("MobileDevice", Build.MANUFACTURER + "_" + Build.MODEL).build())
                        .addHeader(GlobalVariables.KEY_NAME, GlobalVariables.API_KEY)
                        .addHeader(GlobalVariables.AUTH_NAME, GlobalVariables.AUTH_KEY);
                Request request = builder.build();
                // This is a blocking call, which is allowed because doInBackground runs off the
                // main thread. Any exception here, such as a network error, is caught below and
                // leaves message empty, so the generic failure dialog follows.
                Response response = client.newCall(request).execute();
                String json = response.body().string();
                parseJSONStringToJSONObject(json, "ChangePassword");
            } catch (Exception exe) {
                exe.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            save.setEnabled(true);
            // If the fragment was detached while the request ran, getContext() and getResources()
            // cannot serve the dialog, so nothing is shown.
            if (!isAdded()) {
                return;
            }
            if (!message.equals("")) {
                // The error flag is the inverse of updated. A reply with code "0" and some
                // description shows an error dialog whose buttons do nothing, while code "1" shows
                // the dialog whose OK signs the user out.
                showDialog(message, "OK", "",!updated);
            } else {
                showDialog("Password couldn't updated!", "OK","",true);
            }
        }
    }

    /**
     * from selects the reply kind. Only "ChangePassword" is handled, and any other value leaves
     * both fields unchanged.
     */
    public void parseJSONStringToJSONObject(String jsonText, String from) {
        JSONObject jsonObject;
        try {
            if (from.equals("ChangePassword")) {
                jsonObject = new JSONObject(jsonText);
                if(jsonObject.has("ResponseDescription")){
                    // If the reply has no ResponseDescription, message stays empty even when
                    // updated becomes true, and onPostExecute then shows the generic failure text.
                    message = jsonObject.getString("ResponseDescription");
                }
                // optString gives "" for a missing key, so a reply without ResponseCode counts as
                // not updated.
                updated = jsonObject.optString("ResponseCode").equals("1");
            }
        } catch (JSONException e) {
            // A reply that is not valid JSON, such as a plain-text error body, ends here. In that
            // case updated keeps the false set in onPreExecute.
            message = "No Data Found!";
            e.printStackTrace();
        }
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A connection that is still being set up also counts as available.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    private void showDialog(String message, String positiveText, String negativeText, Boolean isError) {
        // Error dialogs get buttons that only close the sheet. The other branch's single positive
        // button signs the user out.
        if (isError) {
            new DialogSheet(getContext())
                    .setTitle("UTS Tracking")
                    .setMessage(message)
                    .setColoredNavigationBar(true)
                    .setTitleTextSize(20)
                    .setCancelable(true)
                    .setTitleTextColor(Color.BLACK)
                    .setMessageTextColor(Color.BLACK)
                    .setPositiveButton(positiveText, new DialogSheet.OnPositiveClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .setNegativeButton(negativeText, new DialogSheet.OnNegativeClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .setIconDrawable(getResources().getDrawable(R.mipmap.ic_launcher)) // Or set the icon resource
                    .setBackgroundColor(Color.WHITE) // Your custom background color
                    .setButtonsColorRes(R.color.colorAccent)  // You can use dynamic color
                    .show();

        } else {
            new DialogSheet(getContext())
                    .setTitle("UTS Tracking")
                    .setMessage(message)
                    .setColoredNavigationBar(true)
                    .setTitleTextSize(20)
                    .setCancelable(true)
                    .setTitleTextColor(Color.BLACK)
                    .setMessageTextColor(Color.BLACK)
                    .setPositiveButton(positiveText, new DialogSheet.OnPositiveClickListener() {
                        @Override
                        public void onClick(View v) {
                            Toast.makeText(getContext(), "Re Login using new password", Toast.LENGTH_LONG).show();
                            // Empties the saved customer, team, group and user-name values and
                            // sets REMEMBER to NO before MainActivity starts again. apply writes
                            // to disk asynchronously, but the in-memory preferences change at
                            // once.
                            editor.putString("CUSTOMERID", "");
                            editor.putString("TEAMID", "");
                            editor.putString("GROUPID", "");
                            editor.putString("CUSTOMERNAME", "");
                            editor.putString("GROUPNAME", "");
                            editor.putString("TEAMNAME", "");
                            editor.putString("REMEMBER", "NO");
                            editor.putString("user_Name", "");
                            editor.apply();
                            // Starts MainActivity from this fragment's context, and the password
                            // change is reported to the user through the toast above.
                            startActivity(new Intent(getContext(), MainActivity.class));
                        }
                    })
                    .setIconDrawable(getResources().getDrawable(R.mipmap.ic_launcher)) // Or set the icon resource
                    .setBackgroundColor(Color.WHITE) // Your custom background color
                    .setButtonsColorRes(R.color.colorAccent)  // You can use dynamic color
                    .show();

        }



    }
}
