/*
 * Button that acts as its own click listener: creating it shows a short toast, and each click
 * opens an About dialog with fixed text. Both constructors call init, so code-built and
 * XML-inflated buttons behave the same.
 */
package prow.sandyrosas.net;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

public class Sandy extends Button implements View.OnClickListener {
    public Sandy(Context context) {
        super(context);
        init();
    }

    /**
     * Constructor used when a layout inflates this button from XML; attrs go straight to Button.
     */
    public Sandy(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void onClick(View v) {
        String aboutText = "Openvpn connect of Openvpn Technologies\n\n";
        aboutText += "Modded for ExampleVPN by Jane Doe\n\n";
        aboutText += "Please do ask some assistance to the Example Administrator or to your respective reseller for further announcements and updates.\n\n";
        aboutText += "NOTE : \n\n";
        aboutText += "PLEASE DO NOT REMOD THIS APP.\n\n";
        aboutText += "Enjoy Browsing!";

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("About");
        builder.setMessage(aboutText);
        // The empty listener still adds a button, and tapping it closes the dialog.
        builder.setPositiveButton("Got it", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Do nothing
            }
        });
        builder.show();
    }

    private void init() {
        // Runs once per instance, so every inflation of a layout holding this button shows the
        // toast again.
        Toast.makeText(getContext(), "Modded by: Jane Doe", Toast.LENGTH_SHORT).show();
        // Any later setOnClickListener call on this button replaces the About dialog behaviour.
        setOnClickListener(this);
    }
}
