/*
 * Runs a single-session OBEX server: it makes the device discoverable in limited mode, accepts one
 * client, prints the name header and body of each PUT, and closes the connection after the client
 * disconnects. The constructor blocks for the whole session by waiting on the handler object,
 * which onDisconnect notifies.
 */
package fr.pelriria.bluetoothrasp.otherservers;

import java.io.IOException;
import java.io.InputStream;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.obex.HeaderSet;
import javax.obex.Operation;
import javax.obex.ResponseCodes;
import javax.obex.ServerRequestHandler;
import javax.obex.SessionNotifier;

public class OBEXServer {
	
	private static class RequestHandler extends ServerRequestHandler {

        @Override
        public int onPut(Operation op) {
            try {
                HeaderSet hs = op.getReceivedHeaders();
                // The NAME header may be missing, giving null, in which case nothing is printed
                // for it.
                String name = (String)hs.getHeader(HeaderSet.NAME);
                if (name != null) {
                    System.out.println("put name:" + name);
                } 
    
                InputStream is = op.openInputStream();
                StringBuffer buf = new StringBuffer();
                int data;
    
                while ((data = is.read()) != -1) {
                    buf.append((char) data);
                }
    
                System.out.println("got:" + buf.toString());
                op.close();
                
                return ResponseCodes.OBEX_HTTP_OK;
    
            } catch (IOException e) {
                e.printStackTrace();
                return ResponseCodes.OBEX_HTTP_UNAVAILABLE;
            }
        }

        @Override
        public void onDisconnect(HeaderSet request, HeaderSet reply) {
            // Notifies the handler's own monitor, the one the constructor waits on, ending the
            // session.
            synchronized (this) {
                notifyAll();
            }
        }
    }
	
	public OBEXServer(){
		System.out.println("Entree dans ObexServer");
	    
		// authenticate=true makes the stack require authentication from the client, and name sets
		// the service name in the registered record.
		final String serviceURL = "btgoep://localhost:0000110100001000800000805F9B34FB;authenticate=true;name=ObexServer";
		
		try{
			LocalDevice.getLocalDevice().setDiscoverable(DiscoveryAgent.LIAC);
			
			SessionNotifier notifier = (SessionNotifier) Connector.open(serviceURL);
			
			LocalDevice.getLocalDevice().getDeviceClass();
			System.out.println("En attente d'une connexion...");
			RequestHandler handler = new RequestHandler();
			// Holding the handler lock across accept and wait means a disconnect arriving early
			// blocks in onDisconnect until wait releases the lock, so its notify cannot be lost.
			synchronized (handler) {
				Connection accepted = notifier.acceptAndOpen(handler);
				System.out.println("connexion acceptee");
			
				handler.wait(); // until the client disconnects
				accepted.close();
			}
			
		}catch(IOException | InterruptedException ex){
			ex.printStackTrace();
		}
		
	}
}
