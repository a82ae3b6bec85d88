package com.milerel.kclientlibv40;

import com.StarMicronics.jasura.StarDevice;
import com.milerel.MSSSmartPhoneV50Demo.MainActivity;

import java.util.Arrays;
import java.util.HashMap;

// The state of the running app that the library shares.
public class CDadosCarregados
    {
    public static MainActivity mainActivity = null;
    public static String dataDirectory = "";
    public static double coordinateFactor = 1;
    public static MainActivity scanReceiver = null;
    public static StarDevice starDevice = null;
    public static String dataEventTarget = "";
    public static String dataEventName = "";
    public static CDadosCarregados instance = null;

    public static ErrorState errorState = new ErrorState();
    public static IntResult recordCount = new IntResult(0);
    public static IntResult popup = new IntResult(0);
    public static boolean useSharedState = false;

    public static String currentProjectId = "0";
    public static String currentProjectName = "";
    // no session is opened here, so it stays null
    public static Object activeSession = null;

    private static HashMap<String, String[]> projectValues = new HashMap<String, String[]>();
    private static HashMap<String, boolean[]> projectStringFlags = new HashMap<String, boolean[]>();

    /** Hands out the project's one variable set, P1..P100, made empty on first use. */
    public static synchronized void loadProjectVariables(String project, ProjectVariables values, StringVariables stringFlags)
        {
        if (!projectValues.containsKey(project))
            {
            String[] v = new String[100];
            Arrays.fill(v, "");
            boolean[] s = new boolean[100];
            Arrays.fill(s, true);
            projectValues.put(project, v);
            projectStringFlags.put(project, s);
            }

        values.value = projectValues.get(project);
        stringFlags.value = projectStringFlags.get(project);

        return;
        }

    /** Copies a run's error into the shared error state. */
    public static void updateErrorState(ErrorState state)
        {
        errorState.level = state.level;
        errorState.code = state.code;
        errorState.message = state.message;
        errorState.detail = state.detail;

        return;
        }

    /** Raises a received value as the event name of the target form. */
    public void processValue(String target, String value, String eventName, String extra)
        {
        mainActivity.raiseEvent(target, value, eventName, extra);

        return;
        }
    }
