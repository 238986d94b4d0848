package app.print;

import android.graphics.Color;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

public class AppSettings 
{  
	public static Boolean enabled = false;
	public static final AppSettings instance= new AppSettings();
	private static Integer result = 0;
	private static List<String> imagelistcount = new ArrayList<String>();
	private static List<String> entries = new ArrayList<String>();
	private static List<String> labels = new ArrayList<String>();


	private String caption = "";
	public void setCaption(String val)
	{
		caption = val;
	}

	public String primary = "";
	public void setPrimary(String val)
	{
		primary = val;
	}

	public String getPrimary()
	{
		return primary;
	}

	public String secondary = "";
	public void setSecondary(String val)
	{
		secondary = val;
	}

	public String getSecondary()
	{
		return secondary;
	}

	private String hint = "";
	public void setHint(String val)
	{
		hint = val;
	}

	public String getHint()
	{
		return hint;
	}

	private String note = "";
	public void setNote(String val)
	{
		note = val;
	}

	public static void showSnackbar(View view, String val,int len)
	{
		Snackbar snackbar = Snackbar.make(view, val+"", len);
		snackbar.setBackgroundTint(Color.parseColor("#FF3D00"));
		snackbar.show();
	}

	public String tertiary = "";
	public void setTertiary(String val)
	{
		tertiary = val;
	}

	public String getTertiary()
	{
		return tertiary;
	}

	public Boolean flag = false;
	public void setFlag(Boolean val)
	{
		flag = val;
	}
	public Boolean getFlag()
	{
		return flag;
	}


	
	public AppSettings() 
	{  

	}  
	public static AppSettings getInstance() 
	{
		return instance;  
	}   
}
