package org.microemu.cldc.sms;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

/**
 * Stand-in for the phone's SMS network, which MicroEmulator 2.0.4 does not have. MicroEmulator's
 * Connector.open("sms://+number") loads "org.microemu.cldc.<scheme>.Connection" and calls its
 * openConnection(url, ...), so this class is the MessageConnection the app gets.
 *
 * Sending hands the message on the way the operator's gateway would: it appends one line
 * "<number> <text>" to the gateway's spool file (system property "sms.spool", else
 * unospro-sms.txt in the temp folder), where the server stand-in (StandInServer) picks up the
 * messages sent to its number, e.g. the registration SMS "88:-:<userId>". Like a real network, a
 * send takes a while (SUBMIT_MS): the app's SmsSender shows its progress screen 1 s after it starts
 * sending.
 */
public class Connection implements ConnectionImplementation, MessageConnection {

    public static final long SUBMIT_MS = 2000;

    private String number = "";

    public javax.microedition.io.Connection openConnection(String url, int mode, boolean timeouts) {
        number = url.substring(url.indexOf("//") + 2);
        return this;
    }

    public Message newMessage(String type) {
        return new Text();
    }

    public void send(Message msg) throws IOException {
        try {
            Thread.sleep(SUBMIT_MS);
        } catch (InterruptedException e) {
            throw new IOException("interrupted");
        }
        String line = number + " " + ((Text) msg).text.replace('\n', ' ') + "\n";
        synchronized (Connection.class) {
            Writer w = new OutputStreamWriter(new FileOutputStream(spool(), true), "UTF-8");
            w.write(line);
            w.close();
        }
    }

    public void close() {
    }

    /** The gateway's spool file: one line "<number> <text>" per message sent. */
    public static File spool() {
        String path = System.getProperty("sms.spool");
        return path != null ? new File(path) : new File(System.getProperty("java.io.tmpdir"), "unospro-sms.txt");
    }

    static class Text implements TextMessage {
        String text = "";

        public void setPayloadText(String data) {
            text = data == null ? "" : data;
        }
    }
}
