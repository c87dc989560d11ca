/*
 * Loads the logged-in user's vehicles over HTTP on a background task and lists them with
 * VehicleAdapter. Tapping a vehicle stores its registration and terminal in public statics, then
 * offers the SCREENS dialog, and screen() turns the choice into an intent. Alerts and the other
 * screens read the statics, so they are set before the dialog. Failures show as a toast, and the
 * list is still set, possibly empty.
 */
package com.galvilin.webtrack.ui.home;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.galvilin.webtrack.Alerts;
import com.galvilin.webtrack.GlobalVariables;
import com.galvilin.webtrack.History;
import com.galvilin.webtrack.MainActivity;
import com.galvilin.webtrack.MapActivity;
import com.galvilin.webtrack.R;
import com.galvilin.webtrack.Report;
import com.galvilin.webtrack.VehicleAdapter;
import com.galvilin.webtrack.VehicleDataModel;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** The user's vehicles; choosing one opens the screen chosen for it. */
public class HomeFragment extends Fragment {
    /**
     * Shared with the screens started from here; Alerts uses selectedTerminalId for its query and
     * selectedRegNo in its title.
     */
    public static String selectedRegNo = "", selectedTerminalId = "";
    /**
     * screen() goes by the index in this array, so reordering it changes which screen opens.
     */
    static final String[] SCREENS = {"Current Location", "Live Tracking", "History", "Reports", "Alerts", "Add Landmark", "Edit Landmark"};
    ListView listView;
    /**
     * Replaced in onPreExecute; the click handler reads it by the adapter's positions.
     */
    ArrayList<VehicleDataModel> vehicles = new ArrayList<>();
    String message = "";

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_home, container, false);
        listView = root.findViewById(R.id.listview);
        // The toolbar belongs to the host activity; its progress circle is hidden on this screen.
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.findViewById(R.id.progress_circular).setVisibility(View.INVISIBLE);

        listView.setOnItemClickListener((parent, view, position, id) -> {
            selectedRegNo = vehicles.get(position).getRegNo();
            selectedTerminalId = vehicles.get(position).getTerminal();
            new AlertDialog.Builder(getContext()).setTitle(selectedRegNo)
                    .setItems(SCREENS, (dialog, which) -> startActivity(screen(which))).show();
        });
        new GetVehicles().execute();
        return root;
    }

    /**
     * Indexes 0 to 4 each have their own screen. Index 5 gives the landmark map with OP=ADD; 6,
     * and any higher index, gives OP=EDIT.
     */
    private Intent screen(int which) {
        switch (which) {
            case 0:
                return new Intent(getContext(), MapActivity.class).putExtra("From", "Home");
            case 1:
                return new Intent(getContext(), MapActivity.class).putExtra("From", "Live");
            case 2:
                return new Intent(getContext(), History.class).putExtra("From", "Home");
            case 3:
                return new Intent(getContext(), Report.class);
            case 4:
                return new Intent(getContext(), Alerts.class);
            default:
                return new Intent(getContext(), MapActivity.class).putExtra("From", "Landmark").putExtra("OP", which == 5 ? "ADD" : "EDIT");
        }
    }

    private class GetVehicles extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            message = "";
            vehicles = new ArrayList<>();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // execute() blocks, so it runs here. Any exception, including a failed connection,
                // sets the connectivity message.
                String result = new OkHttpClient().newCall(new Request.Builder()
                        .url(GlobalVariables.URL + "GetVehiclesByUserId?UserId=" + MainActivity.userId)
                        .get()
                        .addHeader(GlobalVariables.KEY_NAME, GlobalVariables.API_KEY)
                        .addHeader(GlobalVariables.AUTH_NAME, GlobalVariables.AUTH_KEY)
                        .build()).execute().body().string();
                parseJSONStringToJSONObject(result);
            } catch (Exception e) {
                message = "INTERNET CONNECTIVITY PROBLEM";
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The fragment may be detached by the time the task ends; without an activity there is
            // no context for the toast or the adapter.
            if (getActivity() == null) {
                return;
            }
            // An error message takes priority. With no error and no vehicles, "No Vehicle Found"
            // is shown instead.
            if (!message.equals("") || vehicles.isEmpty()) {
                Toast.makeText(getContext(), message.equals("") ? "No Vehicle Found" : message, Toast.LENGTH_LONG).show();
            }
            listView.setAdapter(new VehicleAdapter(vehicles, getContext()));
        }
    }

    /**
     * VehicleType "Truck" gets the truck icon, and any other type the car icon. A missing key or a
     * wrong type stops the parse at that vehicle, keeps the ones before it and sets "No Data
     * Found!".
     */
    public void parseJSONStringToJSONObject(String result) {
        try {
            JSONArray ja = new JSONArray(result);
            for (int i = 0; i < ja.length(); i++) {
                JSONObject c = ja.getJSONObject(i);
                vehicles.add(new VehicleDataModel(c.getString("VehicleType").equals("Truck") ? R.drawable.ic_truck : R.drawable.ic_car,
                        c.getString("RegistrationNo"), c.getString("EngineNo"), c.getString("ChassisNo"), c.getString("TerminalNo"),
                        c.getString("IndividualUserName"), c.getString("AllowedPackage"), c.getString("PackageId"), c.getBoolean("IsKillRelAllowed")));
            }
        } catch (JSONException e) {
            message = "No Data Found!";
            e.printStackTrace();
        }
    }
}
