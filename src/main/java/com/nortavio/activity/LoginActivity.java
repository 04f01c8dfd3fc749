/*
 * This is the login screen. It collects a username, password and server address, checks them, and
 * sends a "Login" request whose reply goes to loginCallback. onCreate builds the views and fills
 * the address field's dropdown from the rows of the local "server" table. onResume then refills
 * all three fields from SharedPreferences and AppContext, and opens an add-server dialog while no
 * address is stored. initServerList sets prefs and deviceId, so it must run in onCreate before
 * onResume or a login click reads them; the dropdown arrow reruns it so the list reflects the
 * database at that moment.
 */
package com.nortavio.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortavio.AppContext;
import com.nortavio.R;
import com.nortavio.api.ApiClient;
import com.nortavio.api.HistoryCallback;
import com.nortavio.base.BaseActivity;
import com.nortavio.db.ServerDbHelper;
import com.nortavio.util.CommonUtils;
import com.nortavio.util.CryptoUtils;
import com.nortavio.util.DisplayUtil;
import com.nortavio.util.Md5Utils;
import com.nortavio.widget.AlertDialogBuilder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    AutoCompleteTextView serverInput;
    EditText usernameInput;
    EditText passwordInput;

    TextInputLayout usernameLayout;
    TextInputLayout passwordLayout;

    private AppCompatButton loginButton;
    private TextView serverText;
    private TextView registerText;
    private ImageView serverPullDown;

    private ArrayAdapter<String> serverAdapter;

    String username;
    String password;

    SharedPreferences prefs;

    String deviceId;

    int versionCode;

    long lastClickTime;
    /**
     * Default sizes, kept as they are on screens narrower than 720 px; initServerList scales them
     * up on wider ones.
     */
    int scaledWidth = 100;
    int scaledHeight = 83;

    String selectedServer;

    private void initViews() {
        usernameInput = (EditText) findViewById(R.id.username);
        passwordInput = (EditText) findViewById(R.id.password);

        usernameLayout = (TextInputLayout) findViewById(R.id.til_username);
        passwordLayout = (TextInputLayout) findViewById(R.id.til_password);

        loginButton = (AppCompatButton) findViewById(R.id.btnLogin);
        serverText = (TextView) findViewById(R.id.tv_server);
        registerText = (TextView) findViewById(R.id.tv_register);
        serverPullDown = (ImageView) findViewById(R.id.iv_server_pull_down);
        serverInput = (AutoCompleteTextView) findViewById(R.id.actv_server);

        loginButton.setSupportBackgroundTintList(getResources().getColorStateList(R.color.cr_btn_login));

        usernameInput.addTextChangedListener(new UsernameWatcher(this));
        usernameInput.setOnFocusChangeListener(new UsernameFocusListener(this));
        passwordInput.addTextChangedListener(new PasswordWatcher(this));
        passwordInput.setOnFocusChangeListener(new PasswordFocusListener(this));
    }

    private void initServerList() {
        int width = DisplayUtil.getScreenWidth(this);
        // scale the sizes relative to a 720px wide screen
        if (width >= 720) {
            double scale = width / 720.0;
            DecimalFormat df = new DecimalFormat("0");
            // Example: a 1080 px screen gives scale 1.5, so 120 × 1.5 = 180 and 100 × 1.5 = 150.
            // The "0" pattern has no grouping or decimals, so parseInt only ever sees plain
            // digits.
            scaledWidth = Integer.parseInt(df.format(120.0 * scale));
            scaledHeight = Integer.parseInt(df.format(100.0 * scale));
        }

        versionCode = CommonUtils.getVersionCode(this);
        ServerDbHelper serverDbHelper = new ServerDbHelper(this);
        // prefs and deviceId are only assigned here, and onResume and the login branch both read
        // them; deviceId holds the MD5 of the device id, never the raw value.
        prefs = getSharedPreferences("qmsoft_user", MODE_PRIVATE);
        deviceId = Md5Utils.md5(CommonUtils.getDeviceId(this));
        SQLiteDatabase db = serverDbHelper.getReadableDatabase();
        // Only the "address" column of every row is used. The cursor, database and helper are
        // closed straight away, so the adapter holds a snapshot and later rows show up only after
        // this method runs again.
        Cursor cursor = db.rawQuery("SELECT * FROM server", null);
        List<String> servers = new ArrayList<String>();
        while (cursor.moveToNext()) {
            servers.add(cursor.getString(cursor.getColumnIndex("address")));
        }
        cursor.close();
        db.close();
        serverDbHelper.close();

        // Each call builds a new adapter and replaces the previous one on the field.
        serverAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, servers);
        serverInput.setAdapter(serverAdapter);
    }

    private void showAddServerDialog() {
        View addServerView = LayoutInflater.from(this).inflate(
                R.layout.dialog_add_server, null);
        EditText serverName = (EditText) addServerView
                .findViewById(R.id.serverName);
        EditText serverAddress = (EditText) addServerView
                .findViewById(R.id.serverAddress);

        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setTitle(R.string.add_server);
        builder.setView(addServerView);
        builder.setCancelable(false);
        // The OK handler receives both edit fields of the inflated layout, so it reads the name
        // and address the user typed.
        builder.setPositiveButton(R.string.ok, new AddServerListener(this, serverName, serverAddress));
        builder.setOnCancelListener(new AddServerCancelListener(this));
        builder.create().show();
    }

    @Override
    public void onBackPressed() {
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setTitle(R.string.exit);
        builder.setIcon(R.mipmap.ic_question);
        builder.setMessage(getString(R.string.exit_confim));
        builder.setCancelable(false);

        // Both exit-dialog buttons are handled by listener classes that receive this activity.
        builder.setPositiveButton(R.string.ok, new ExitConfirmListener(this));

        builder.setNegativeButton(R.string.cancel, new ExitCancelListener(this));
        builder.create().show();
    }

    /**
     * Made once per activity instance and passed to every Login request, so a repeated login
     * reports to the same callback.
     */
    private HistoryCallback loginCallback = new LoginCallback(this);

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.iv_server_pull_down:
                serverInput.clearListSelection();
                initServerList();
                // the typed address filters the list; the arrow offers every kept server
                serverAdapter.getFilter().filter(null);
                serverInput.showDropDown();
                break;
            case R.id.btnLogin:
                // All three inputs are trimmed. The checks run in order, so only the first failing
                // one reports: an empty username, then an empty password, then an address that
                // fails isValidUrl.
                username = usernameInput.getText().toString().trim();
                password = passwordInput.getText().toString().trim();
                selectedServer = serverInput.getText().toString().trim();

                if (CommonUtils.isEmpty(username)) {
                    usernameLayout.setError("用户名不能为空");
                    usernameLayout.setErrorEnabled(true);
                } else if (CommonUtils.isEmpty(password)) {
                    passwordLayout.setError("密码不能为空");
                    passwordLayout.setErrorEnabled(true);
                } else if (!CommonUtils.isValidUrl(selectedServer)) {
                    AppContext.showToastRes(R.string.btn_no_server_address);
                } else {
                    // The chosen address is stored in AppContext before the request is sent.
                    AppContext.setServerAddress(selectedServer);
                    updateMessage("正在连接服务器...");
                    showProgressDialog();
                    String platform = "android_" + android.os.Build.MODEL + "_" + android.os.Build.VERSION.RELEASE;
                    // The client id is the MD5 of deviceId followed by the username, so the same
                    // user on the same device always gets the same id. commit() writes it
                    // synchronously before the request goes out.
                    String clientid = Md5Utils.md5(deviceId + username);
                    prefs.edit().putString("clientid", clientid).commit();
                    ApiClient.request("Login", username, password, deviceId, platform, clientid, versionCode, loginCallback);
                }
                break;
            case R.id.tv_server:
                intent.setClass(LoginActivity.this, ServerActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initViews();
        initServerList();
        loginButton.setOnClickListener(this);
        serverText.setOnClickListener(this);
        registerText.setOnClickListener(this);
        serverPullDown.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs after onCreate and on every return to the screen, so stored values overwrite
        // anything typed before the screen was left.
        usernameInput.setText(prefs.getString("username", ""));
        String pwd = prefs.getString("password", "");
        // An empty stored password is shown as empty without calling decrypt; otherwise the stored
        // value is decrypted with CryptoUtils under a fixed key.
        if (CommonUtils.isEmpty(pwd)) {
            passwordInput.setText("");
        } else {
            passwordInput.setText(CryptoUtils.decrypt("YOUR_DES_KEY_HERE",
                    pwd));
        }
        String address = AppContext.getServerAddress();
        serverInput.setText(address);
        // With no stored address, the add-server dialog appears on every resume until one is
        // saved.
        if (CommonUtils.isEmpty(address)) {
            showAddServerDialog();
        }
    }
}
