/*
 * Records where each native library file lives and whether it has been loaded, in the loadedLibs
 * map keyed by library kind. parseJson reads a "files" array from a JSON string and records each
 * known name with its path, marked as not yet loaded. loadAll then loads the render library and
 * after it the edit engine library from those recorded paths through loadLibrary. loadLibrary
 * calls System.load and replaces the record with one marked loaded. parseJson must run before
 * loadAll, or loadAll finds no records and returns ErrorCode_OK without loading anything.
 */
package com.iqiyi.nle_editengine.editengine;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicSoLoader {

	public enum DynamicLoadType { //该名称与json文件中的name域完全一致，否则找不到文件
		DynamicLoadType_VideoARRender("videoar_render"),
		DynamicLoadType_VideoARRenderRender3d("videoar_render_render3d"),
		DynamicLoadType_VideoARRenderFont("videoar_render_font"),
		DynamicLoadType_HumanAnalysis("human_analysis"),
		DynamicLoadType_VideoARRenderAlogorithm("render_algorithm"),
		DynamicLoadType_EditEngine("editengine"),
		;

		DynamicLoadType(String name)
		{
			this.libName = name;
		}

		/**
		 * Matches by exact, case-sensitive string equality against each constant's libName. A name
		 * that matches none returns null, and parseJson then skips that entry.
		 */
		public static DynamicLoadType fromName(String name)
		{
			if (name.compareTo(DynamicLoadType_VideoARRender.libName) == 0)
			{
				return DynamicLoadType_VideoARRender;
			}
			else if (name.compareTo(DynamicLoadType_VideoARRenderRender3d.libName) == 0)
			{
				return DynamicLoadType_VideoARRenderRender3d;
			}
			else if (name.compareTo(DynamicLoadType_VideoARRenderFont.libName) == 0)
			{
				return DynamicLoadType_VideoARRenderFont;
			}
			else if (name.compareTo(DynamicLoadType_HumanAnalysis.libName) == 0)
			{
				return DynamicLoadType_HumanAnalysis;
			}
			else if (name.compareTo(DynamicLoadType_VideoARRenderAlogorithm.libName) == 0)
			{
				return DynamicLoadType_VideoARRenderAlogorithm;
			}
			else if (name.compareTo(DynamicLoadType_EditEngine.libName) == 0)
			{
				return DynamicLoadType_EditEngine;
			}
			else
			{
				return null;
			}
		}
		public static String nameOf(DynamicLoadType e)
		{
			return e.libName;
		}
		/**
		 * fromName reads this public field, so changing it at run time changes which JSON names
		 * match.
		 */
		public String libName;
	}

	public enum ErrorCode2 {
		ErrorCode_OK(0),
		ErrorCode_InvalidJson(1),
		ErrorCode_InvalidFile(2),
		ErrorCode_InvalidVersion(3),
		;

		ErrorCode2(int code) {
			this.code = code;
		}

		public int code;
	}

	/**
	 * A record with loadedByPath false holds only a path taken from JSON, while true means
	 * System.load succeeded for that path. loadLibrary reads and writes this map under the
	 * instance lock, but parseJson and the getters do not take that lock.
	 */
	public Map<DynamicLoadType, SoInfo> loadedLibs = new HashMap<DynamicLoadType, SoInfo>();

	public static class SoInfo {
		public SoInfo(String path, boolean loadByPath) {
			this.path = path;
			this.loadedByPath = loadByPath;
		}

		public static String pathOf(SoInfo si) {
			return si.path;
		}
		/**
		 * Both this and isByPath read loadedByPath, which only loadLibrary sets to true after a
		 * successful load.
		 */
		public static boolean isLoaded(SoInfo si) {
			return si.loadedByPath;
		}

		public String getPath() {
			return path;
		}

		public boolean isByPath() {
			return loadedByPath;
		}

		public String path;
		public boolean loadedByPath;
	}

	public DynamicSoLoader() {
	}

	/**
	 * For example {"files":[{"name":"editengine","path":"/a/lib.so"}]} records EditEngine with
	 * path /a/lib.so and loadedByPath false. A later entry with the same name overwrites an
	 * earlier one. A missing "files", "name" or "path" gives ErrorCode_InvalidJson. Entries
	 * recorded before a failure stay in the map.
	 */
	public ErrorCode2 parseJson(String json) {
		ErrorCode2 ret = ErrorCode2.ErrorCode_OK;
		try
		{
			JSONObject jsonObject = new JSONObject(json);
			JSONArray filesArray = jsonObject.getJSONArray("files");
			for (int i = 0; i < filesArray.length(); i++)
			{
				JSONObject fileObj = filesArray.getJSONObject(i);
				String name = fileObj.getString("name");
				String path = fileObj.getString("path");

				DynamicLoadType loadType = DynamicLoadType.fromName(name);
				if (loadType != null) {
					// Skipping kinds that are already loaded stops a loaded record from being
					// replaced by an unloaded one with a new path.
					if (!(loadedLibs.get(loadType) != null && SoInfo.isLoaded(loadedLibs.get(loadType)))) { //已经load的就不再管

						if (loadType == DynamicLoadType.DynamicLoadType_HumanAnalysis ||
								loadType == DynamicLoadType.DynamicLoadType_VideoARRenderAlogorithm) {
							//这两类需要内核版本不低于3.10
							boolean osOK = isOsVersionSupported();
							if (!osOK)
							{
								// The catch for Exception below turns this into
								// ErrorCode_InvalidFile and stops processing the rest of the
								// array.
								throw new Exception();
							}
						}
						loadedLibs.put(loadType, new SoInfo(path, false));
						String dbg = new StringBuilder().append("DynamicLoadSo_JsonParse.Parse.")
								.append(DynamicLoadType.nameOf(loadType))
								.append(".")
								.append(path)
								.toString();
					}

				}
			}
		} catch (JSONException e) {
			ret = ErrorCode2.ErrorCode_InvalidJson;
		} catch (Exception e) {
			ret = ErrorCode2.ErrorCode_InvalidFile;
		}
		return ret;
	}

	/**
	 * True only after loadLibrary has loaded this kind. A record that parseJson added still counts
	 * as not loaded.
	 */
	public boolean isLoaded(DynamicLoadType loadType) {
		SoInfo si = loadedLibs.get(loadType);
		return si != null && SoInfo.isLoaded(si);
	}

	/**
	 * Takes the first two dot-separated fields of os.version as integers. For "3.4.0" major is 3
	 * and minor is 4, giving false. For "3.10.0" or "4.14.111" it gives true. It returns false
	 * only in that too-low case. A missing property, a single field, or a non-numeric field such
	 * as "18-x" all end in true.
	 */
	public final boolean isOsVersionSupported()
	{
		try
		{
			String ver = System.getProperty("os.version");
			if (ver != null)
			{
				TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter('.');
				splitter.setString(ver);
				int major = -1;
				int minor = -1;
				if (splitter.hasNext())
				{
					String s = splitter.next();
					major = Integer.parseInt(s);
					if (splitter.hasNext())
					{
						s = splitter.next();
						minor = Integer.parseInt(s);
					} else
					{
						// The catch for Throwable below takes this exception, so a bad format
						// still returns true.
						throw new Exception("Invalid os version format " + ver);
					}
				} else
				{
					throw new Exception("Invalid os version format " + ver);
				}
				// The minor number is compared only when major is 3 or lower, so any major of 4 or
				// above passes whatever its minor.
				if (major <= 3)
				{
					if (major < 3 || minor < 10)
					{
						Log.e("NLESoLoadHelper", "OS Version is too low for SmileAR, ver: " + major + "." + minor);
						return false;
					}
				}
			} else
			{
				Log.e("NLESoLoadHelper", "Can't get os version");
			}
		} catch (NumberFormatException e)
		{
			e.printStackTrace();
		} catch (Throwable e)
		{
			e.printStackTrace();
		}

		return true;
	}

	/**
	 * Locks on the instance, so two threads cannot load the same kind twice. Only VideoARRender
	 * and EditEngine are loaded. Any other kind returns ErrorCode_OK with nothing loaded and
	 * nothing recorded. When System.load throws, the map is left unchanged and the result is
	 * ErrorCode_InvalidFile.
	 */
	public final ErrorCode2 loadLibrary(DynamicLoadType loadType, String lib_path) {
		synchronized (DynamicSoLoader.this) {
			if (
					loadedLibs.get(loadType) != null && SoInfo.isLoaded(loadedLibs.get(loadType))) {
				return ErrorCode2.ErrorCode_OK;
			}
			try {
				switch (loadType) {
					case DynamicLoadType_VideoARRender:
					case DynamicLoadType_EditEngine: {
						{
							System.load(lib_path);
							// The loaded record is written only after System.load returns, so a
							// failed load never shows up as loaded.
							loadedLibs.put(loadType, new SoInfo(lib_path, true));
							String dbg = new StringBuilder()
									.append(loadType.name())
									.append(". load success by path")
									.toString();
						}
						break;
					}
					default: {
						break;
					}
				}
			} catch (SecurityException e)
			{
				String dbg = new StringBuilder().append(loadType.name())
						.append(". (SecurityException)Failed to load: ")
						.append(e.toString())
						.toString();
				return ErrorCode2.ErrorCode_InvalidFile;
			} catch (UnsatisfiedLinkError e)
			{
				String dbg = new StringBuilder().append(loadType.name())
						.append(". (UnsatisfiedLinkError)Failed to load: ")
						.append(e.toString())
						.toString();
				return ErrorCode2.ErrorCode_InvalidFile;
			} catch (NullPointerException e)
			{
				String dbg = new StringBuilder().append(loadType.name())
						.append(". (NullPointerException)Failed to load: ")
						.append(e.toString())
						.toString();
				return ErrorCode2.ErrorCode_InvalidFile;
			}
			return ErrorCode2.ErrorCode_OK;
		}
	}

	/**
	 * Skips a kind that has no record, is already loaded, or has an empty path. A failure on the
	 * render library returns at once, so the edit engine library is not tried. Otherwise it
	 * returns the edit engine result, or ErrorCode_OK if there was nothing to load.
	 */
	public ErrorCode2 loadAll()
	{
		ErrorCode2 ec = ErrorCode2.ErrorCode_OK;
		final DynamicLoadType videoar_render = DynamicLoadType.DynamicLoadType_VideoARRender;
		SoInfo si_render = getSoInfo(videoar_render);
		if (si_render!=null && !si_render.isByPath() && !si_render.getPath().isEmpty()) {
			ec = loadLibrary(videoar_render,SoInfo.pathOf(si_render));
			if (ec != ErrorCode2.ErrorCode_OK) {
				return ec;
			}
		}
		DynamicLoadType xml_editengine = DynamicLoadType.DynamicLoadType_EditEngine;
		SoInfo si_editengine = getSoInfo(xml_editengine);
		if (si_editengine!=null && !si_editengine.isByPath() && !si_editengine.getPath().isEmpty()) {
			ec = loadLibrary(xml_editengine, SoInfo.pathOf(si_editengine));
		}
		return ec;
	}
	public SoInfo getSoInfo(DynamicLoadType type)
	{
		return loadedLibs.get(type);
	}
}
