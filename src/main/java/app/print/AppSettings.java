/*
 * Holds app-wide settings in one shared instance reached through getInstance, with plain setters
 * and getters over mutable fields, and a static helper that shows a tinted Snackbar.
 */
package app.print;

import android.graphics.Color;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

public class AppSettings 
{  
	/**
	 * Static rather than per-instance, so it is read and written without going through
	 * getInstance.
	 */
	public static Boolean barcodeTestMode = false;
	public static final AppSettings instance= new AppSettings();


	private String versionName = "";
	public void setVersionName(String val)
	{
		versionName = val;
	}

	public String serverIp = "";
	public void setServerIp(String val)
	{
		serverIp = val;
	}

	public String getServerIp()
	{
		return serverIp;
	}

	public String serverPort = "";
	public void setServerPort(String val)
	{
		serverPort = val;
	}

	public String getServerPort()
	{
		return serverPort;
	}

	private String barcode = "";
	public void setBarcode(String val)
	{
		barcode = val;
	}

	public String getBarcode()
	{
		return barcode;
	}

	private String termNo = "";
	public void setTermNo(String val)
	{
		termNo = val;
	}

	/**
	 * Shows a Snackbar on the given view with a fixed background tint; len is passed straight
	 * through as the Snackbar duration, and appending an empty string turns a null message into
	 * the text null.
	 */
	public static void showSnackbar(View view, String val,int len)
	{
		Snackbar snackbar = Snackbar.make(view, val+"", len);
		snackbar.setBackgroundTint(Color.parseColor("#FF3D00"));
		snackbar.show();
	}

	public String etiketFix = "";
	public void setEtiketFix(String val)
	{
		etiketFix = val;
	}

	public String getEtiketFix()
	{
		return etiketFix;
	}

	public Boolean connected = false;
	public void setConnected(Boolean val)
	{
		connected = val;
	}
	public Boolean getConnected()
	{
		return connected;
	}


	
	public AppSettings() 
	{  

	}  
	public static AppSettings getInstance() 
	{
		return instance;  
	}   
}
