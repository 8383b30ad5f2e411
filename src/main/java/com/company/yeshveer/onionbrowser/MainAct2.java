/*
 * Home screen of the browser, with an address bar, a phone dialer, site shortcut icons, a weather
 * panel and a bottom menu. Addresses typed in the bar are completed with a scheme and passed to
 * MainActivity under the "sData" extra, while the shortcut icons pass fixed addresses under
 * "url1". On every start it fetches weather JSON through Volley and parses the temperature and
 * descriptions into a text field and an icon. The request queue made in onStart is stopped in
 * onStop, and the progress dialog built in onCreate is shown and dismissed across that cycle.
 */
package com.company.yeshveer.onionbrowser;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainAct2 extends MainActivity {
    private EditText editText1;
    private Button goButton1;
    private TextView textview1;
    private FrameLayout frame1;
    private EditText dialer;
    private ImageButton icall;
    private ImageView ivfb, ivtube, ivplus, ivpaytm, ivtrue, ivwhatsapp;
    private BottomNavigationView navigationView;
    EditText weatherData;
    ImageView weatherImg;
    /**
     * Built once in onCreate, shown in onStart, and dismissed by the response listener, the error
     * listener or onStop, whichever runs first.
     */
    ProgressDialog progressDialog;
    /**
     * Replaced by a new queue on each onStart and stopped in onStop, so onStop must not run before
     * the first onStart.
     */
    RequestQueue queue;
    String data, search;
    ScrollView scrollView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // This layout is set after the superclass's onCreate, so it replaces any content view the
        // superclass set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main2_lay);
        frame1 = findViewById(R.id.frame1);
        editText1 = findViewById(R.id.editText1);
        goButton1 = findViewById(R.id.go_button1);
        dialer = findViewById(R.id.dialer);
        icall = findViewById(R.id.icall);
        textview1 = findViewById(R.id.textview1);
        ivfb = findViewById(R.id.ivfb);
        ivtube = findViewById(R.id.ivtube);
        ivplus = findViewById(R.id.ivplus);
        ivpaytm = findViewById(R.id.ivpaytm);
        ivtrue = findViewById(R.id.ivtrue);
        ivwhatsapp = findViewById(R.id.ivwhatsapp);
        navigationView = findViewById(R.id.navigationView);
        weatherData = findViewById(R.id.weatherData);
        weatherImg = findViewById(R.id.weatherImg);
        scrollView = findViewById(R.id.scrollView);

        /**
         * For Button working...
         * Opens the entered URL in the browser.
         */
        goButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String myUrl = editText1.getText().toString();
                String newUrl1 = myUrl.length() >= 3 ? myUrl.substring(0, 3) : myUrl;
                if (URLUtil.isValidUrl(myUrl)) {
                    Log.e("VALUE", myUrl);
                    search = myUrl;
                    Intent in = new Intent(MainAct2.this, MainActivity.class);
                    in.putExtra("sData", search);
                    startActivity(in);
                } else if (myUrl.isEmpty()) {
                    Toast.makeText(MainAct2.this, "Enter something in URL", Toast.LENGTH_LONG).show();
                } else if (newUrl1.equals("www")) {
                    search = "http://" + myUrl;
                    Intent in = new Intent(MainAct2.this, MainActivity.class);
                    in.putExtra("sData", search);
                    startActivity(in);
                } else {
                    search = "http://www." + myUrl;
                    Intent in = new Intent(MainAct2.this, MainActivity.class);
                    in.putExtra("sData", search);
                    startActivity(in);
                }

            }
        });
        /**
         * For calling purpose..
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and above the call permission is asked for as soon as the screen is
            // created, with request code 1.
            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1);
        }
        icall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String dialno = dialer.getText().toString();

                // Fewer than ten characters only shows a toast. For example, "12345" is refused
                // while any text of ten or more characters is dialled as typed.
                if (dialno.length() < 10) {
                    Toast.makeText(getApplicationContext(), "Please Enter Complete Numbers", Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + dialno));
                    // If the permission is not granted, the click does nothing and no message is
                    // shown.
                    if (ActivityCompat.checkSelfPermission(MainAct2.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        startActivity(intent);
                    }
                }

            }
        });
       /**
         * Button listners
         * For opening of websites.
         */

        ivfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each site icon follows the same steps: it puts a fixed address under "url1",
                // starts MainActivity and finishes this screen, so Back does not return here.
                Intent in = new Intent(MainAct2.this, MainActivity.class);
                data = "https://www.fb.com";
                in.putExtra("url1", data);
                startActivity(in);
                finish();
            }
        });
        ivtube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(MainAct2.this, MainActivity.class);
                data = "https://www.youtube.com";
                in.putExtra("url1", data);
                startActivity(in);
                finish();
            }
        });
        ivplus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(MainAct2.this, MainActivity.class);
                data = "https://plus.google.com/discover";
                in.putExtra("url1", data);
                startActivity(in);
                finish();
            }
        });
        ivpaytm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(MainAct2.this, MainActivity.class);
                data = "https://paytm.com";
                in.putExtra("url1", data);
                startActivity(in);
                finish();
            }
        });
        ivtrue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(MainAct2.this, MainActivity.class);
                data = "https://www.truecaller.com/";
                in.putExtra("url1", data);
                startActivity(in);
                finish();
            }
        });
        ivwhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.setPackage("com.whatsapp");
                share = getPackageManager().getLaunchIntentForPackage("com.whatsapp");
                // null when WhatsApp is not installed
                if (share != null) {
                    startActivity(share);
                }
            }
        });

        /**
         * For button navigation bottom part
         */
        navigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Only menu1 opens the popup. Returning true marks any tapped item as selected.
                if (R.id.menu1 == item.getItemId()) {
                    popShow();
                }
                return true;
            }
        });

        /**
         * For Loading data
         */
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading Data");

    }

    @Override
    protected void onStart() {
        // Runs on every return to the foreground. Each time it shows the dialog, builds a new
        // request queue and fetches the weather again; onStop stops that queue.
        progressDialog.show();
        String apiid = "YOUR_OPENWEATHERMAP_APP_ID";
        queue = Volley.newRequestQueue(this);
        // The city id and the app id are joined into a GET query against the weather service's
        // sample endpoint.
        String Url = "http://samples.openweathermap.org/data/2.5/weather?id=2172797&appid=" + apiid;
        StringRequest request = new StringRequest(Request.Method.GET, Url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                parseData(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // On any network or HTTP error the text shows a fixed message and the image keeps
                // whatever it had before.
                weatherData.setText("Data Not Received");
            }
        });
        // add returns at once, and the response arrives later through the listeners above,
        // which dismiss the dialog.
        queue.add(request);
        // The superclass's onStart runs only after the request has been queued.
        super.onStart();

    }

    @Override
    protected void onStop() {
        // Stopping the queue halts its dispatchers, so a request still pending when the screen
        // leaves the foreground is not delivered.
        queue.stop();
        // Dismissed here as well, in case no response or error arrived before the screen was
        // stopped.
        progressDialog.dismiss();
        super.onStop();
    }

    /**
     * FOr WEATHER DATA
     */
    private void parseData(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // The value is discarded, but a missing "id" key throws JSONException, so the rest of
            // the parse is skipped and the text is not changed.
            jsonObject.getString("id");
            JSONObject main = jsonObject.getJSONObject("main");
            String temp = main.getString("temp");
            JSONArray jsonArray = jsonObject.getJSONArray("weather");
            // The temperature string is written before the loop, so if a later description is
            // missing the text still shows the temperature.
            weatherData.setText(temp + " ºF    ");

            // Each description is appended with no separator. For [{"description":"clear sky"}]
            // and a temp of "285.5", the text reads "285.5 ºF    clear sky" and the sun image is
            // set.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject weather = jsonArray.getJSONObject(i);
                Log.e("Array", weather.getString("description"));
                weatherData.append(weather.getString("description"));
                String description = weather.getString("description");
                // Only these two descriptions change the image. When there are several entries,
                // the last one that matches decides it, and other descriptions leave the image as
                // it was.
                if (Objects.equals(description, "scattered clouds")) {
                    weatherImg = findViewById(R.id.weatherImg);
                    weatherImg.setImageResource(R.drawable.fewcloud);
                } else if (Objects.equals(description, "clear sky")) {
                    weatherImg = findViewById(R.id.weatherImg);
                    weatherImg.setImageResource(R.drawable.sun);
                }

            }
        } catch (JSONException e) {
            // Any missing or mistyped key ends up here. It is only logged, and whatever was
            // already written to the text field stays.
            Log.e("Error", e.getLocalizedMessage());
            e.printStackTrace();
        }
    }


    /**
     * For pop up menu on clicking more...
     */
    private void popShow() {
        // The popup is anchored to the menu1 item's own view inside the bottom bar.
        PopupMenu popupMenu = new PopupMenu(this, navigationView.findViewById(R.id.menu1));
        popupMenu.getMenuInflater().inflate(R.menu.below_main, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (R.id.mdel == item.getItemId()) {

                    // Clears the back and forward history of the webView inherited from the
                    // superclass.
                    webView.clearHistory();
                    Toast.makeText(MainAct2.this, "Temp. Files Removed", Toast.LENGTH_SHORT).show();

                } else if (R.id.update == item.getItemId()) {
                    Toast.makeText(MainAct2.this, "Already Updated", Toast.LENGTH_SHORT).show();

                } else if (R.id.exit == item.getItemId()) {
                    alertMe();

                } else if (R.id.share == item.getItemId()) {

                    Intent shareIn = new Intent(Intent.ACTION_SEND);
                    shareIn.setType("text/plain");
                    String data = "Advanced India's First Browser. That can work as Darkwebsite and Onion website Initiater... \n All Feature at one right place";
                    shareIn.putExtra(Intent.EXTRA_TEXT, data);
                    // Wrapping the intent in a chooser asks the user to pick a target app every
                    // time.
                    startActivity(Intent.createChooser(shareIn, "Choose Sharing"));

                } else
                    /**
                     * For More intput related to Application
                     */
                    if (R.id.aboutme == item.getItemId()) {
                        Intent in = new Intent(MainAct2.this, Aboutme.class);
                        startActivity(in);
                    }


                // True for any item, including ones no branch matches, so the click is always
                // treated as handled.
                return true;
            }
        });
        popupMenu.show();

    }


    /**
     * For alert dialog
     */
    private void alertMe() {
        // The button listeners below read the inherited alertDialog field. It is assigned at
        // create() before show(), so it is already set by the time a button can be clicked.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Exit ?");
        builder.setMessage("Do You want to exit ?");
        builder.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Finishes the screen first and then dismisses the dialog it shows.
                finish();
                alertDialog.dismiss();

            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                alertDialog.dismiss();
            }
        });
        alertDialog = builder.create();
        alertDialog.show();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The screen finishes, and the event is still passed to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
