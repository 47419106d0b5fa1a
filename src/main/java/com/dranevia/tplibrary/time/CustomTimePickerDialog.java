package com.dranevia.tplibrary.time;

import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

/**
 * MaterialDateTimePicker's time picker under the name the app uses; TimePickerActivity embeds it.
 */
public class CustomTimePickerDialog extends TimePickerDialog {

    public static CustomTimePickerDialog newInstance(OnTimeSetListener callback, int hourOfDay, int minute,
                                                     boolean is24HourMode) {
        CustomTimePickerDialog dialog = new CustomTimePickerDialog();
        dialog.initialize(callback, hourOfDay, minute, 0, is24HourMode);
        return dialog;
    }
}
