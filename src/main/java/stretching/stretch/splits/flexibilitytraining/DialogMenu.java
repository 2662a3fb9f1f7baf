/*
 * Builds the menu labels in the same order that its click handler maps back to actions: index 0 is
 * home, indices 1 through PARTS.length are MainActivity.PARTS in table order, and the last index
 * is settings.
 */
package stretching.stretch.splits.flexibilitytraining;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.UserSettingsActivity;

/**
 * The app's navigation menu, shown as soon as it is created: home, each part that the home screen
 * opens, and the settings.
 */
public class DialogMenu {
    public DialogMenu(final Context context) {
        int parts = MainActivity.PARTS.length;
        // There are two more slots than parts, one for home before them and one for settings after
        // them. With 35 parts the array holds 37 labels, and settings sits at index 36.
        String[] labels = new String[parts + 2];
        labels[0] = context.getString(R.string.inicio);
        for (int i = 0; i < parts; i++) labels[i + 1] = context.getString(MainActivity.PARTS[i].label);
        labels[parts + 1] = context.getString(R.string.ajustes);

        new AlertDialog.Builder(context)
                .setTitle(R.string.menu)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent;
                        if (which == 0) intent = new Intent(context, MainActivity.class);
                        else if (which == labels.length - 1) intent = new Intent(context, UserSettingsActivity.class);
                        else intent = MainActivity.PARTS[which - 1].intent(context);
                        context.startActivity(intent);
                    }
                })
                .show();
    }
}
