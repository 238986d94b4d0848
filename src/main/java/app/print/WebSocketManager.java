/*
 * Keeps one process-wide WebSocket client and relays its events to a single MessageListener. A
 * caller sets host, port and listener, then calls start or connect; each socket callback packs its
 * payload into a Bundle under the key MSG and posts it to one of four Handlers, which unpack it
 * and call the listener on the handlers' thread. Connection state changes come through
 * openHandler, and failures and closes come through errorHandler. sendText writes straight to the
 * current socket, so it needs a prior connect.
 */
package app.print;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.net.URI;
import java.net.URISyntaxException;

import tech.gusavila92.websocketclient.WebSocketClient;

public class WebSocketManager
{
    public static final WebSocketManager instance= new WebSocketManager();

    public String host;

    public String port;

    public WebSocketClient socket;

    public MessageListener listener;
    public void setListener(MessageListener val)
    {
        listener = val;
    };

    public void sendText(String Msg)
    {
        socket.send(Msg);
    }

    /**
     * Like the other handlers, it is created with the no-argument Handler constructor when the
     * singleton is built, so it binds to the looper of the thread that first loads this class;
     * when no listener is set, the message is dropped.
     */
    public Handler errorHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            Bundle bundle = msg.getData();

            String msgstring = bundle.getString("MSG");

            if(listener != null)
            {
                listener.onError(msgstring);
            }
        }
    };

    /**
     * Reacts only to the true and false values that onOpen and onException post here, turning them
     * into onConnectionChanged calls; any other value is ignored.
     */
    public Handler openHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            Bundle bundle = msg.getData();

            String msgstring = bundle.getString("MSG");

            if(msgstring=="true") {
                if(listener != null) {
                    listener.onConnectionChanged(true);
                }
            }

            if(msgstring=="false") {
                if(listener != null)
                {
                    listener.onConnectionChanged(false);
                }
            }
        }
    };

    public Handler textHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            Bundle bundle = msg.getData();

            String msgstring = bundle.getString("MSG");

            if(listener != null)
            {
                listener.onText(msgstring);
            }

        }
    };

    public Handler binaryHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            Bundle bundle = msg.getData();
            byte[] a_p_Msg = bundle.getByteArray("MSG");


            if(listener != null)
            {
                listener.onBinary(a_p_Msg);
            }
        }
    };

    public void start()
    {
        connect();
    }

    public void connect()
    {
        URI uri;
        try
        {
            uri = new URI("ws://" + host + ":" + port);
        }
        catch (URISyntaxException ex)
        {
            System.out.println(ex.getMessage());

            Message errormsg = Message.obtain();

            Bundle bundle = new Bundle();
            bundle.putString("MSG", "onException!!!\n"+ex.getMessage());
            errormsg.setData(bundle);

            errorHandler.sendMessage(errormsg);

            return;
        }

        // Each call creates a new client and stores it in socket, which sendText then uses.
        socket = new WebSocketClient(uri)
        {

            @Override
            public void onOpen()
            {

                // A fixed pipe-delimited text frame is sent first, before the listener is told the
                // connection is up.
                send("|POSNO|Mobil1|AUTH_KEY_PLACEHOLDER||");


                Message msg = Message.obtain();

                Bundle bundle = new Bundle();
                bundle.putString("MSG", "true");
                msg.setData(bundle);

                openHandler.sendMessage(msg);
                System.out.println("onOpen");
            }

            @Override
            public void onTextReceived(String message)
            {
                Message msg = Message.obtain();

                Bundle bundle = new Bundle();
                bundle.putString("MSG", message);
                msg.setData(bundle);

                textHandler.sendMessage(msg);
                System.out.println("onTextReceived: ");
            }

            @Override
            public void onBinaryReceived(byte[] data)
            {
                Message msg = Message.obtain();

                Bundle bundle = new Bundle();
                bundle.putByteArray("MSG", data);
                msg.setData(bundle);

                binaryHandler.sendMessage(msg);

                System.out.println("onBinaryReceived: ");
            }

            @Override
            public void onPingReceived(byte[] data)
            {
                System.out.println("onPingReceived: ");
            }

            @Override
            public void onPongReceived(byte[] data)
            {
                System.out.println("onPongReceived: ");
            }

            // Every exception reaches onError. Messages containing connect failed or recvfrom
            // failed also post false, so the listener sees the connection as lost; network
            // unreachable adds a second onError with a fixed message. String.valueOf turns a null
            // message into the text null, so these checks do not throw.
            @Override
            public void onException(Exception ex)
            {
                System.out.println(ex.getMessage() + ": ");

                Message msg = Message.obtain();

                Bundle bundle = new Bundle();
                bundle.putString("MSG", "onException!!!\n"+ex.getMessage());
                msg.setData(bundle);

                errorHandler.sendMessage(msg);


                if(String.valueOf(ex.getMessage()).contains("connect failed"))
                {
                    Message errormessage = Message.obtain();

                    Bundle errorbundle = new Bundle();
                    errorbundle.putString("MSG", "false");
                    errormessage.setData(errorbundle);
                    openHandler.sendMessage(errormessage);
                }


                if(String.valueOf(ex.getMessage()).contains("recvfrom failed"))
                {
                    Message errormessage = Message.obtain();

                    Bundle errorbundle = new Bundle();
                    errorbundle.putString("MSG", "false");
                    errormessage.setData(errorbundle);
                    openHandler.sendMessage(errormessage);
                }



                if(String.valueOf(ex.getMessage()).contains("Network is unreachable"))
                {
                    Message messageex = Message.obtain();

                    Bundle bundleex = new Bundle();
                    bundleex.putString("MSG", "Ağ Bağlantısı Bulunamadı!!!");
                    messageex.setData(bundleex);

                    errorHandler.sendMessage(messageex);
                }
            }

            // A close from the server is reported only through onError with a fixed text;
            // onConnectionChanged is not called for it.
            @Override
            public void onCloseReceived()
            {
                Message msg = Message.obtain();

                Bundle bundle = new Bundle();
                bundle.putString("MSG", "onCloseReceived!!!");
                msg.setData(bundle);

                errorHandler.sendMessage(msg);
            }
        };
        socket.connect();

    }


    public WebSocketManager()
    {

    }

    ////////////////////////////////////STATIC////////////////////////////////////
    public static WebSocketManager getInstance()
    {
        return instance;

    }

    ////////////////////////////////////INTERFACE////////////////////////////////////
    public interface MessageListener
    {
        /**
         * These callbacks run on the handlers' thread; onConnectionChanged gets true after the
         * opening frame is sent, and false on the connect or receive failures matched in
         * onException.
         */
        void onText(String message);

        void onError(String message);

        void onBinary(byte[] message);

        void onConnectionChanged(Boolean status);
    }
}
