package com.renrenor.tools.booster.cpu.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.cpu.temperature.core.CpuOverheatChecker;
import com.cpu.temperature.core.CpuTempSensor;
import com.cpu.temperature.core.CpuTempSensorFactory;
import com.renrenor.cpu.format.CpuTempFormatter;
import com.renrenor.plus.process.ProcessBaseActivity;
import com.renrenor.tools.booster.R;

/**
 * The CPU cooler: the temperature ("temp" extra, or the sensor's when it is -1) and whether the
 * CPU is overheated. Extra "from": 1 drawer, 2 home card, 3 credit task.
 */
public class CpuTempDetectorActivity extends ProcessBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cpu_temp);
        float temp = getIntent().getFloatExtra("temp", -1f);
        if (temp <= 0f) {
            try {
                CpuTempSensor sensor = CpuTempSensorFactory.create(this);
                temp = sensor.getTemperature();
            } catch (Exception ignored) {
            }
        }
        TextView tempView = (TextView) findViewById(R.id.cpu_temp);
        TextView stateView = (TextView) findViewById(R.id.cpu_state);
        tempView.setText(temp > 0f ? CpuTempFormatter.format(this, temp) : "--");
        int state = CpuOverheatChecker.getOverheatLevel(this, temp) == 1 ? R.string.cpu_overheated : R.string.cpu_normal;
        stateView.setText(state);
    }
}
