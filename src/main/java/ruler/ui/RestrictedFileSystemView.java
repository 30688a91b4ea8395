/*
 * File-system view built on java.io.File alone: roots come from File.listRoots, and the home and
 * default directories are the user.home property.
 */
package ruler.ui;

import java.io.File;
import java.io.IOException;

import javax.swing.filechooser.FileSystemView;

/**
 * A file system view on plain java.io.File alone, for the save dialogs when the platform view can't
 * be built.
 */
public class RestrictedFileSystemView extends FileSystemView {

	@Override
	public File createNewFolder(File containingDir) throws IOException {
		File folder = new File(containingDir, "NewFolder");
		// Picks the first free name of NewFolder, NewFolder1, NewFolder2 and so on.
		for (int i = 1; folder.exists(); i++) folder = new File(containingDir, "NewFolder" + i);
		// mkdir returning false is reported as an IOException.
		if (!folder.mkdir()) throw new IOException("Can't create folder: " + folder);
		return folder;
	}

	@Override
	public File[] getRoots() { return File.listRoots(); }
	@Override
	public boolean isRoot(File f) {
		// File.equals compares the abstract paths.
		for (File root : File.listRoots()) if (root.equals(f)) return true;
		return false;
	}
	@Override
	public File getHomeDirectory() { return new File(System.getProperty("user.home")); }
	@Override
	public File getDefaultDirectory() { return getHomeDirectory(); }
	/**
	 * Roots have an empty name, so "/" shows its path instead.
	 */
	@Override
	public String getSystemDisplayName(File f) { return f.getName().isEmpty() ? f.getPath() : f.getName(); }
}
