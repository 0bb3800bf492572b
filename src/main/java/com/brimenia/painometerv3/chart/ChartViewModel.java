/*
 * Supplies ChartActivity with a colour palette and with register queries delegated to the
 * AppDataSource singleton. getColors resolves colour resources to ARGB ints on each call. The two
 * LiveData getters pass straight through, and getRegistersGroupedByBodyLabel builds a
 * label-to-registers map from a direct read of all registers.
 */
package com.brimenia.painometerv3.chart;

import android.content.Context;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.brimenia.painometerv3.R;
import com.brimenia.painometerv3.model.AppDataSource;
import com.brimenia.painometerv3.model.entities.Register;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

class ChartViewModel extends ViewModel {

    /**
     * Order matters: ChartActivity assigns these colours to lines by index, so the first line gets
     * colorActiveBlue's colour.
     */
    LinkedList<Integer> getColors(Context context) {
        List<Integer> colorResIds = Arrays.asList(R.color.colorActiveBlue, R.color.colorActiveText, R.color.color00, R.color.color04, R.color.color08,
                R.color.color12, R.color.color01, R.color.color05, R.color.color09, R.color.color13, R.color.color02, R.color.color06, R.color.color10, R.color.color14,
                R.color.color03, R.color.color07, R.color.color11, R.color.color15, R.color.color16,R.color.color19, R.color.color21, R.color.color24,
                R.color.color17, R.color.color20, R.color.color22, R.color.color25, R.color.color18, R.color.color21, R.color.color23, R.color.color26);
        LinkedList<Integer> colors = new LinkedList<>();

        for (Integer colorRes : colorResIds)
            colors.add(ContextCompat.getColor(context, colorRes));

        return colors;
    }

    /**
     * Groups registers by body label, keeping each label's registers in the order getAllRegisters
     * returns them; labels a, b, a give a → two registers and b → one. Each call reads the data
     * source again.
     */
    HashMap<String, LinkedList<Register>> getRegistersGroupedByBodyLabel() {
        HashMap<String, LinkedList<Register>> bodyRegisters = new HashMap<>();
        AppDataSource dataSource = AppDataSource.getInstance();
        String bodyLabel;
        for (Register r : dataSource.getAllRegisters()) {
            bodyLabel = r.getBodyLabel();
            if (!bodyRegisters.containsKey(bodyLabel))
                bodyRegisters.put(bodyLabel, new LinkedList<>());
            bodyRegisters.get(bodyLabel).add(r);
        }


        return bodyRegisters;
    }
    public LiveData<List<Register>> getDefaultRegister() {
        // ChartActivity uses only the first register of this list as its default point.
        return AppDataSource.getInstance().getMaxRegister();
    }

    public LiveData<List<Register>> getBodyLabelRegister(String bodyLabel, long since) {
        return AppDataSource.getInstance().getBodyLabelRegisters(bodyLabel, since);
    }
}
