/*
 * Drives a print job in three steps: onCreate gets the Bluetooth connect permission where Android
 * 12 and later require it, showDevices fills the list from the bonded devices, and a tap hands the
 * matching device to print. print does the socket work on a new thread and posts the result back.
 * The devices field and the list adapter are filled together, so a row's position is also its
 * index in devices. The status text and the final toast are set on the main thread.
 */
package com.belrovik.framework.BTprinter;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belrovik.framework.utilities.Utilities;
import com.cablelinks.cable.R;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Lists the paired Bluetooth devices; the one picked is connected over SPP and sent the "data"
 * lines, each followed by a newline. Without "data" it only connects.
 */
public class ConnectPrinter extends Activity {
    /**
     * The standard Serial Port Profile service id, which RFCOMM printers answer on.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private ArrayList<String> lines;
    private List<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
    private TextView txt_status;
    private ListView lv_devices;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_printer);
        txt_status = (TextView) findViewById(R.id.txt_printer_status);
        lv_devices = (ListView) findViewById(R.id.lv_printer_devices);
        // This is null when the caller passed no lines; print then only tests the connection.
        lines = getIntent().getStringArrayListExtra("data");
        lv_devices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                print(devices.get(position));
            }
        });
        // Below Android 12 no runtime permission is asked, and the list shows at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 1);
        } else {
            showDevices();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The request code is not checked, so any permission reply lands here; an empty result, as
        // from a cancelled request, counts as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showDevices();
        } else {
            txt_status.setText("Bluetooth permission denied");
        }
    }

    private void showDevices() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            txt_status.setText("Bluetooth is not available");
            return;
        }
        devices = new ArrayList<BluetoothDevice>(adapter.getBondedDevices());
        List<String> names = new ArrayList<String>();
        for (BluetoothDevice device : devices) {
            // A device without a name is listed by its address, which keeps one label per device
            // so list positions still line up with devices.
            names.add(device.getName() == null ? device.getAddress() : device.getName());
        }
        lv_devices.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        txt_status.setText(devices.isEmpty() ? "No paired printer found" : "Select printer");
    }

    private void print(final BluetoothDevice device) {
        txt_status.setText("Connecting...");
        // connect() blocks until the link is up or fails, so it must stay off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result;
                try {
                    BluetoothSocket socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                    socket.connect();
                    OutputStream out = socket.getOutputStream();
                    if (lines != null) {
                        for (String line : lines) {
                            // getBytes uses the platform default charset, and each line ends with
                            // a single newline.
                            out.write((line + "\n").getBytes());
                        }
                    }
                    out.flush();
                    socket.close();
                    result = lines == null ? "Printer connected" : "Printed successfully";
                } catch (Exception e) {
                    e.printStackTrace();
                    result = "Printing failed";
                }
                final String text = result;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        txt_status.setText(text);
                        Utilities.showNormalToast(ConnectPrinter.this, text);
                    }
                });
            }
        }).start();
    }
}
