/*
 * Asks the user to confirm logging out. On "Yes" it wipes the "credentials" preferences and
 * restarts at Login; on "No" the dialog only closes.
 */
package Utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.mivotro.konnectinsightsalerts.Login;

/**
 * The user menu's dialog: logging out forgets the credentials, but not the remembered username.
 */
public class AlertDialogBox {

    public void GetAlertDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Logout")
                .setMessage("Do you want to logout?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Every key in that file goes, so the next launch finds no stored login.
                        activity.getSharedPreferences("credentials", Context.MODE_PRIVATE).edit().clear().apply();
                        Intent intent = new Intent(activity, Login.class);
                        // Clearing the task removes the activity that showed the dialog and all
                        // those below it, so Back cannot return to a logged-in screen.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }
}
