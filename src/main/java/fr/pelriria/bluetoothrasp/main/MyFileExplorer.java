package fr.pelriria.bluetoothrasp.main;

import java.io.File;

/**
 * Tracks a current directory. Positions are indexes into listFiles(), the same order list()
 * reports to the client.
 */
public class MyFileExplorer {
	
	private File currentDirectory;
	
	public MyFileExplorer(String rootPath)
	{
		this.currentDirectory = new File(rootPath);
	}
	
	public MyFileExplorer()
	{
		this.currentDirectory = new File("/");
	}
	
	String[] list() {
		File[] fileList = this.currentDirectory.listFiles();
		
		// Directory entries get a trailing "/" so the client can tell them from files.
		String[] list = new String[fileList.length];
		
		for(int i = 0; i < list.length; i++)
		{
			list[i] = fileList[i].getName();
			if(fileList[i].isDirectory())
			{
				list[i] = list[i] + "/";
			}
		}
		
		return list;
	}
	
	/**
	 * Only a readable directory can be entered. A position of -1 moves to the parent instead. Any
	 * other out-of-range value returns false.
	 */
	boolean moveDownTo(int position)
	{
		boolean success = false;
		
		File[] fileList = this.currentDirectory.listFiles();
		
		if(position >= 0 && position < fileList.length)
		{
			if(fileList[position].isDirectory() && fileList[position].canRead())
			{
				this.currentDirectory = fileList[position].getAbsoluteFile();
				success = true;
			}
		}
		else if (position == -1) // back
		{
			success = this.moveUp();		
		}
		
		return success;
	}
	
	boolean moveUp()
	{
		boolean success = false;
		// There is no parent at the filesystem root, or for a relative path with a single name.
		if(this.currentDirectory.getParentFile() != null)
		{
			this.currentDirectory = this.currentDirectory.getParentFile();
			success = true;
		}
		return success;
	}

	String getFilename(int position) {
		return this.currentDirectory.listFiles()[position].getAbsolutePath();
	}
}
