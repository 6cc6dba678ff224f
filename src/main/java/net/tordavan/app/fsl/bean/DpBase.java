package net.tordavan.app.fsl.bean;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * Base of every bean: beans travel in intents, and replies are parsed with this Gson.
 */
public class DpBase implements Serializable {
    /**
     * One static instance shared by every subclass; a Gson can safely be reused across threads.
     */
    protected static final Gson gson = new Gson();
}
