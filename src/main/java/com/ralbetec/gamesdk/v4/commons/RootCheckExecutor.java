/*
 * Runs one of three fixed su lookups and returns what it printed. The enum ties each check to its
 * argv, and execute() turns every failure into null.
 */
package com.ralbetec.gamesdk.v4.commons;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Runs one of the device's own commands that find an su binary, and gives back what it printed.
 */
public class RootCheckExecutor {

	public enum RootCheckType {
		check_su_binaryxbin(new String[] { "/system/xbin/which", "su" }),
		check_su_binary(new String[] { "/system/bin/which", "su" }),
		check_su_binary_simple(new String[] { "/system/bin/sh", "-c", "type su" });

		final String[] command;

		RootCheckType(String[] command) {
			this.command = command;
		}
	}

	/** The lines the command printed, or null when it found nothing or could not run. */
	public ArrayList<String> execute(RootCheckType type) {
		try {
			Process process = Runtime.getRuntime().exec(type.command);
			ArrayList<String> lines = new ArrayList<String>();
			// The output is read to the end before waitFor(), so a full pipe buffer can't stall
			// the child process.
			BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				lines.add(line);
			}
			in.close();
			// Both a zero exit code and some output are required. For example, a lookup that exits
			// with 0 and prints one path returns that single line.
			return process.waitFor() == 0 && !lines.isEmpty() ? lines : null;
		} catch (IOException e) {
			return null;
		} catch (InterruptedException e) {
			// Restores the interrupt flag so that callers further up still see the interruption.
			Thread.currentThread().interrupt();
			return null;
		}
	}
}
