package br.com.lanroren.commonsutil;

import java.applet.Applet;

import netscape.javascript.JSException;
import netscape.javascript.JSObject;

public class JavaScript {
    private JSObject jsWindow = null;

    public JavaScript(Applet applet) {
        // Needs the applet to be running in a browser page that exposes its window.
        jsWindow = JSObject.getWindow(applet);
    }

    /**
     * Chama uma função JavaScript em uma página HTML.
     *
     * @param function nome da função.
     * @param params   lista de parâmetros da função.
     */
    public void call(String function, Object... params) {
        try {
            jsWindow.call(function, params);
        } catch (JSException e) {
            // Failures of the page call are printed and swallowed; the caller gets no signal.
            e.printStackTrace();
        }
    }
}
