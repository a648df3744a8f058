/*
 * Loads native libraries that are bundled as class resources. For each name it picks a resource
 * folder from the operating system and the JVM data model, copies the matching resource into a
 * temporary file, loads that file with System.load and then tries to delete it. The static load
 * entry point builds a new instance for each call and sets the production flag on it first,
 * because every helper reads that flag to decide whether to print progress output. The result is
 * true only when every named library is found, copied and loaded.
 */
package com.sencha.licenses.update.libraries;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class LoadLibrary
{
    /**
     * Set once per load call before any helper runs. When true it hides the progress messages, but
     * failure messages such as a failed copy or load still print.
     */
    private boolean isProduction;

    /**
     * Names are given without folder or extension, for example "foo". Every name is tried, even
     * after an earlier one has failed.
     */
    public static boolean load(boolean isProduction, String... libraryNames)
    {
        return new LoadLibrary().loadLibraries(isProduction, libraryNames);
    }

    private LoadLibrary()
    {
    }

    /**
     * With no names the loop never runs and true is returned. An IOException for one library is
     * printed and counted as a failure, and the loop goes on to the next name.
     */
    private boolean loadLibraries(boolean isProduction, String... libraries)
    {
        this.isProduction = isProduction;

        boolean loadedLibraries = true;

        for (String library : libraries)
        {
            boolean loaded = false;
            try
            {
                loaded = copyLibraryToTmpThenLoadIt(library);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

            if (!loaded)
            {
                loadedLibraries = false;
            }
        }
        return loadedLibraries;
    }

    /**
     * Steps run in a fixed order: platform check, resource lookup, temporary file creation, copy,
     * load. An unknown operating system returns false before any temporary file exists.
     */
    private boolean copyLibraryToTmpThenLoadIt(String library) throws IOException
    {
        //
        // Get the library path using the platform
        //
        String platform = getPlatformPath();
        if (platform == null)
        {
            System.out.println("LoadLibrary: Couldn't find Platform. platform=" + platform);
            System.out.println("Exiting LoadLibrary.");
            return false;
        }

        //
        // Try loading the library from various locations.
        //
        InputStream fromLibraryStream = loadLibraryAsStream(library);

        //
        // Get the tmp directory temporary file
        //
        File destFileTmpLibFile = createTmpFile(library, getFileExt());
        if (destFileTmpLibFile == null)
        {
            if (!isProduction) System.out.println("LoadLibrary: Could not create the tmpFileLibrary.");
            return false;
        }

        //
        // Copy the library into the temporary file
        //
        try (fromLibraryStream)
        {
            // createTempFile has already created the empty file, so without REPLACE_EXISTING the
            // copy would fail because the target exists.
            // If no resource was found the stream is null, Files.copy throws, and false is
            // returned below.
            Files.copy(fromLibraryStream, destFileTmpLibFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        catch (Exception e)
        {
            System.out.println("LoadLibrary: Could not copy library to tmp directory, Exiting!!!");
            e.printStackTrace();
            return false;
        }

        //
        // Finally use the lib
        //
        if (!isProduction) System.out.println("---- Finished copying the library to tmp directory.");
        // System.load needs a path to a real file, which is why the resource is first copied out
        // of the class path.
        return loadLibrary(destFileTmpLibFile);
    }

    /**
     * The names have no leading slash, so Class.getResourceAsStream resolves them relative to this
     * class's package. After the architecture folder, the fixed x64 and x86 folders are tried in
     * that order, and null is returned when none of them holds the file.
     */
    private InputStream loadLibraryAsStream(String library)
    {
        String platform = getPlatformPath();
        // getPlatformArchitecturePath already starts with a slash, so on 64-bit Linux "linux" +
        // "/x64" + "/" + "foo.so" gives "linux/x64/foo.so".
        String libraryPath = platform + getPlatformArchitecturePath() + "/" + getFileNameAndExt(library);
        if (!isProduction) System.out.println("\t@@@@ LoadLibraryAsStream 1 libraryPath=" + libraryPath);
        InputStream fromLibraryStream = LoadLibrary.class.getResourceAsStream(libraryPath);
        if (fromLibraryStream == null)
        {
            // Check alternate platform locations for libraries
            libraryPath = platform + "/x64/" + getFileNameAndExt(library);
            if (!isProduction) System.out.println("\t@@@@ LoadLibraryAsStream 2 libraryPath=" + libraryPath);
            fromLibraryStream = LoadLibrary.class.getResourceAsStream(libraryPath);
            if (fromLibraryStream == null)
            {
                libraryPath = platform + "/x86/" + getFileNameAndExt(library);
                if (!isProduction) System.out.println("\t@@@@ LoadLibraryAsStream 3 libraryPath=" + libraryPath);
                fromLibraryStream = LoadLibrary.class.getResourceAsStream(libraryPath);
            }
        }
        return fromLibraryStream;
    }

    /**
     * Returns false on UnsatisfiedLinkError or any Exception. Other Errors are not caught. The
     * file is deleted in every case and the delete result is ignored, so on Windows, where a
     * loaded DLL is usually locked, the file may stay behind.
     */
    private boolean loadLibrary(File libraryfile)
    {
        boolean loaded = true;

        try
        {
            System.load(libraryfile.toString());
            if (!isProduction) System.out.println("\tlibrary loaded " + libraryfile.toString());
        }
        catch (UnsatisfiedLinkError error)
        {
            loaded = false;
            System.out.println("loadLibrary UnsatisfiedLinkError: Could not load the library from file.");
        }
        catch (Exception e)
        {
            loaded = false;
            System.out.println("loadLibrary Error: Could not load the library from file.");
        }

        //
        // Delete the lib if possible
        //
        libraryfile.delete();

        return loaded;
    }

    /**
     * File.createTempFile puts the file in the default temporary directory with a random part
     * between prefix and suffix, for example foo123456.so, so the platform extension is kept. The
     * prefix must be at least three characters or it throws IllegalArgumentException, and a null
     * extension becomes ".tmp".
     */
    private File createTmpFile(String fileName, String extension) throws IOException
    {
        File tempFile = File.createTempFile(fileName, extension);
        if (!isProduction) System.out.println("LoadLibrary: create tmp file. file=" + tempFile.getAbsolutePath());
        return tempFile;
    }

    /**
     * Matches by substring on the lower-cased os.name, so "Mac OS X" gives ".dylib". Any other
     * system gives null.
     */
    private String getFileExt()
    {
        String platform = System.getProperty("os.name").toLowerCase();
        if (platform.contains("windows"))
        {
            return ".dll";
        }
        if (platform.contains("linux"))
        {
            return ".so";
        }
        if (platform.contains("mac"))
        {
            return ".dylib";
        }
        return null;
    }

    /**
     * Joins the name and the extension: "foo" gives "foo.dll" on Windows and "foo.so" on Linux.
     */
    private String getFileNameAndExt(String library)
    {
        String platform = System.getProperty("os.name").toLowerCase();
        if (platform != null)
        {
            return library + getFileExt();
        }
        return null;
    }

    /**
     * Uses the same substring tests as getFileExt, so the folder and the extension always agree.
     * Null marks an unsupported system, and copyLibraryToTmpThenLoadIt then returns false.
     */
    private String getPlatformPath()
    {
        String platform = System.getProperty("os.name").toLowerCase();
        if (platform.contains("windows"))
        {
            return "windows";
        }
        if (platform.contains("linux"))
        {
            return "linux";
        }
        if (platform.contains("mac"))
        {
            return "mac";
        }
        return null;
    }

    /**
     * sun.arch.data.model is usually "64" or "32". Any value without "64", or a missing property,
     * falls back to the x86 folder.
     */
    private String getPlatformArchitecturePath()
    {
        String platformArchitecture = System.getProperty("sun.arch.data.model");

        if (platformArchitecture != null && platformArchitecture.contains("64"))
            return "/x64";
        return "/x86";
    }
}
