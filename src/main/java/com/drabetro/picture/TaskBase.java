package com.drabetro.picture;

import android.os.AsyncTask;

import java.util.List;
import java.util.Map;

/** Base of the picture wall's loading tasks: they take the category id and run off the UI thread. */
public abstract class TaskBase extends AsyncTask<String, Integer, List<Map<String, Object>>> {
}
