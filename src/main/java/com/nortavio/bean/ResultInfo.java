/*
 * A plain holder, filled once per reply and posted to a HistoryCallback. When Rows is set, the
 * default handler passes Rows to onSuccess instead of Data.
 */
package com.nortavio.bean;

import java.util.ArrayList;

/**
 * One server reply: the status code (0 success, 1 no permission, 2 empty, 3 server error,
 * 4 request error), the server's message and the JSON text of its data.
 */
public class ResultInfo {
    public int Code;
    public String Message;
    public String Data;
    /**
     * The data already parsed into beans, for the calls whose callers take a list.
     */
    public ArrayList<?> Rows;
}
