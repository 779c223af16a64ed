package com.cpu.temperature.core;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Reads the CPU temperature, in degrees Celsius, from the kernel's thermal zone file.
 */
public class CpuTempSensor {
    private final File tempFile;
    private float lastTemperature;

    CpuTempSensor(File tempFile) {
        this.tempFile = tempFile;
    }

    /** Takes the first reading. */
    public void start() {
        getTemperature();
    }

    /**
     * The current temperature; the last good reading when the file cannot be read. Kernels give
     * millidegrees (45000) or degrees (45).
     */
    public float getTemperature() {
        try (BufferedReader reader = new BufferedReader(new FileReader(tempFile))) {
            String line = reader.readLine();
            if (line != null) {
                float value = Float.parseFloat(line.trim());
                lastTemperature = value > 1000f ? value / 1000f : value;
            }
        } catch (IOException | NumberFormatException ignored) {
        }
        return lastTemperature;
    }
}
