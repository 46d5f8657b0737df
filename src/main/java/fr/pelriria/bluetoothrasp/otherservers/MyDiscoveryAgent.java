/*
 * Discovers nearby Bluetooth devices and then searches each one for hands-free and OBEX services,
 * printing every device and service it finds. The constructor runs both phases in order on the
 * calling thread: a device inquiry fills the device list, then each listed device gets its own
 * service search. The object is also the listener, so the stack's callbacks add devices, print
 * service records and wake the waiting thread through one monitor per phase. Construction returns
 * only after the inquiry and every service search have finished or failed.
 */
package fr.pelriria.bluetoothrasp.otherservers;

import java.util.ArrayList;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DataElement;
import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;

/**
 * Service discovery example
 */
public class MyDiscoveryAgent implements DiscoveryListener{
	
	private UUID OBEX_OBJECT_PUSH_PROFILE = new UUID(0x1105);
	private UUID OBEX_FILE_TRANSFER_PROFILE = new UUID(0x1106);
	private UUID HANDS_FREE = new UUID(0x111E);
	
	/**
	 * Attribute ID asked for in every service search, on top of the defaults, and read back from
	 * each record in servicesDiscovered.
	 */
	private int SERVICE_NAME_ATTRIBUTE = 0x0100;
	
    /**
     * Filled by deviceDiscovered during the inquiry and read by the constructor only after the
     * inquiry wait returns; each callback appends without checking for an entry already present.
     */
    private ArrayList<RemoteDevice> devices = new ArrayList<RemoteDevice>();
    /**
     * Monitors shared between the thread that starts a search and the callback that reports its
     * end.
     */
    private final Object inquiryCompletedEvent = new Object();
    private final Object serviceSearchCompletedEvent = new Object();
    
    public MyDiscoveryAgent(){
    	// Blocks until inquiryCompleted fires, so the loop below sees the finished list.
    	this.runDeviceDiscovery();
    	
    	System.out.println("Run service search on devices");
    	for(RemoteDevice device : devices){
    		this.runServiceDiscovery(device);
    	}
    }
    
    /**
     * Run a device discovery
     */
	private void runDeviceDiscovery() {
		try {
			System.out.println("Creation of LocalDevice");
			final LocalDevice localDevice = LocalDevice.getLocalDevice();
			System.out.println("Getting discovery agent");
			final DiscoveryAgent agent = localDevice.getDiscoveryAgent();
			// The lock is taken before starting the inquiry, so inquiryCompleted cannot reach
			// notifyAll until wait has released the lock; without this a quick completion could be
			// missed and the wait would never end.
			synchronized (inquiryCompletedEvent) {
				boolean started = agent.startInquiry(DiscoveryAgent.GIAC, MyDiscoveryAgent.this);
				// If the inquiry could not start there is nothing to wait for, and the list stays
				// as it is.
				if (started) {
					System.out.println("wait for device inquiry to complete...");
					inquiryCompletedEvent.wait();
				}
			}
		} catch (BluetoothStateException | InterruptedException e) {
			// On failure the constructor still goes on to search whatever devices were collected.
			System.out.println("Error in catch block");
			e.printStackTrace();
		}
	}
	
	/**
	 * Run a service discovery
	 */
	private void runServiceDiscovery(RemoteDevice rd) {
		// A record is reported only if it contains every UUID in this set.
		UUID[] searchUuidSet = new UUID[] {this.HANDS_FREE, this.OBEX_FILE_TRANSFER_PROFILE, this.OBEX_OBJECT_PUSH_PROFILE};
	    int[] attrIDs =  new int[] {
	            this.SERVICE_NAME_ATTRIBUTE
	    };
	    
	    try {
	        // As with the inquiry, the lock is held before searchServices so
	        // serviceSearchCompleted cannot notify before this thread waits; searches therefore
	        // run one device at a time.
	        synchronized(serviceSearchCompletedEvent){
	        	System.out.println("Searching for services...");
	        	LocalDevice.getLocalDevice().getDiscoveryAgent().searchServices(attrIDs, searchUuidSet, rd, this);
	            serviceSearchCompletedEvent.wait();
	        }
	    } catch (BluetoothStateException | InterruptedException e) {
	    	System.out.println("Error in catch block");
            e.printStackTrace();
        }
	}
	
	@Override
	public void deviceDiscovered(RemoteDevice remoteDevice, DeviceClass deviceClass) {
		String name;
		try {
			// false lets a name the stack already knows be used without forcing a new query to the
			// device; any failure falls back to the address, which only affects the printed label.
			name = remoteDevice.getFriendlyName(false);
		} catch (Exception e) {
			name = remoteDevice.getBluetoothAddress();
		}
		this.devices.add(remoteDevice);
		System.out.println("device found: " + name);
	    
	}

	@Override
	public void inquiryCompleted(int discType) {
		System.out.println("MyDiscoveryListener: inquiryCompleted");
		System.out.println("At the end of inquiring, " 
	                + devices.size() + " have been found");
	    synchronized(inquiryCompletedEvent){
	        inquiryCompletedEvent.notifyAll();
	    }
	}

	@Override
	public void servicesDiscovered(int transID, ServiceRecord[] services) {
		System.out.println("MyDiscoveryListener: servicesDiscovered");
		
		for (int i = 0; i < services.length; i++) {
            // The URL asks for neither authentication nor encryption, and false means this side
            // need not be master.
            final String url = services[i].getConnectionURL(ServiceRecord.NOAUTHENTICATE_NOENCRYPT, false);
            if (url == null) {
                continue;
            }
            String serviceDescription="";
       
            services[i].getHostDevice();
          
            
            final DataElement serviceName = services[i].getAttributeValue(SERVICE_NAME_ATTRIBUTE);
            // The name attribute can be absent from a record, in which case a fixed label is
            // printed with the URL.
            if (serviceName != null) {
                serviceDescription = serviceName.getValue() + "\n" + url;
            } else {
            	serviceDescription = "Uknown service \n" + url;
            }
            System.out.println("Service : " + serviceDescription);
           
		}
	}
	
	@Override
	public void serviceSearchCompleted(int transID, int respCode) {
		System.out.println("MyDiscoveryListener: serviceSearchCompleted");
		synchronized(serviceSearchCompletedEvent){
            serviceSearchCompletedEvent.notifyAll();
        }
	}

}
