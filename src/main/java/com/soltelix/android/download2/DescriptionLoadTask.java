/*
 * Downloads a JSON index for one profession folder and turns it into the download list of the
 * first TaskParams. fetchProfessionList fetches the root URL plus folder, "/" and the index name.
 * addProfessions then fills one ArchiveEntry per element of "professions", and addDescription
 * appends one more for the "json_with_description" object. Each entry names an archive ("source")
 * and its checksum file ("crc"). Both are fetched from the same folder URL and stored under
 * StorageUtils.getProfessionPath for the folder.
 */
package com.soltelix.android.download2;

import android.content.Context;
import android.util.Log;

import com.soltelix.android.download.ProgressDialogTask;
import com.soltelix.android.download.ResultCallback;
import com.soltelix.android.download.DownloadResult;
import com.soltelix.android.download.TaskParams;
import com.soltelix.android.archive.ArchiveEntry;
import com.soltelix.android.storage.StorageUtils;
import com.soltelix.professions.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Задача, загружающая информацию о профессиях
 * 
 */
public class DescriptionLoadTask extends ProgressDialogTask {

	private String folder;

	public DescriptionLoadTask(Context context, String folder, ResultCallback resultCallback) {
		super(context, resultCallback);

		this.setFolder(folder);
	}

	@Override
	protected void configureDialog() {
		// Нет настроек
	}

	/**
	 * Создание контекста закачки, используя описание списка профессий
	 *
	 * @param professions Список профессий
	 * @param taskParams Параметры задачи
	 * @throws JSONException Ошибё парсинга JSon
	 */
	private void addProfessions(JSONArray professions, TaskParams taskParams) throws JSONException {
		// Clearing here drops any earlier list, so this must run before addDescription, which only
		// appends.
		taskParams.getItems().clear();
		String urlWithFolder = getContext().getString(R.string.download_new_professions_root_url) + getFolder() + "/";
		String destinationPath = StorageUtils.getProfessionPath(getContext(), getFolder());
		// Entries keep the JSON array order. An empty array adds none, which leaves only the
		// description entry.
		for (int i = 0; i < professions.length(); i++) {
			JSONObject profession = professions.getJSONObject(i);
			this.addDownloadItem(profession, urlWithFolder, destinationPath, taskParams);
		}
	}

	/**
	 * Создание контекста загрузки, используя описание
	 * 
	 * @param description Произвольное описание
	 * @param taskParams Параметры задачи
	 * @throws JSONException Ошибка парсинга JSon
	 */
	private void addDescription(JSONObject description, TaskParams taskParams) throws JSONException {
		String urlWithFolder = getContext().getString(R.string.download_new_professions_root_url) + getFolder() + "/";
		String destinationPath = StorageUtils.getProfessionPath(getContext(), getFolder());
		this.addDownloadItem(description, urlWithFolder, destinationPath, taskParams);
	}

	/**
	 * Создание контекста загрузки используя описание файла
	 */
	private void addDownloadItem(JSONObject downloadItem, String urlWithFolder, String destinationPath, TaskParams taskParams) throws JSONException {
		// getString throws JSONException if either key is missing. For source "a.zip" under folder
		// "it", the URL is the root URL followed by "it/a.zip".
		String name = downloadItem.getString("source");
		String url = urlWithFolder + name;
		String checksumName = downloadItem.getString("crc");
		String checksumUrl = urlWithFolder + checksumName;
		taskParams.getItems().add(new ArchiveEntry(url, name, destinationPath, checksumUrl, checksumName));
	}

	/**
	 * Чтение списка профессий и заполнение контекста загрузки
	 */
	protected String fetchProfessionList(TaskParams... taskParams) {
		Log.d("Profession downloading", "Execute checking asynctask");
		try {
			Log.d("Profession downloading", "Call to description json");
			String descriptionJson = DownloadTask.downloadString(getContext().getString(R.string.download_new_professions_root_url) + getFolder() + "/"
					+ getContext().getString(R.string.json_for_download_name));
			Log.d("Profession downloading", "parse description");
			JSONObject fullDescription = new JSONObject(descriptionJson);
			JSONArray listAllProfessionsJSON = fullDescription.getJSONArray("professions");
			Log.d("Profession downloading", "Fill download context");
			this.addProfessions(listAllProfessionsJSON, taskParams[0]);
			this.addDescription(fullDescription.getJSONObject("json_with_description"), taskParams[0]);
			Log.d("Profession downloading", "Start check files");

			// SUCCESSFUL is set only after both parts are added. Any download or parse failure
			// leaves the list as far as it got and reports EXCEPTION.
			setResult(DownloadResult.SUCCESSFUL);
		} catch (Exception ex) {
			setResult(DownloadResult.EXCEPTION);

			Log.e("Professions downloading", "prepare context", ex);
		}
		// The outcome goes through setResult; the return value is always null.
		return null;

	}

	@Override
	protected Object doInBackground(Object... objects) {
		// The cast needs the argument array to be a TaskParams[] at runtime.
		return fetchProfessionList((TaskParams[]) objects);
	}

	/**
	 * @return the folder
	 */
	public String getFolder() {
		return folder;
	}

	/**
	 * @param folder the folder to set
	 */
	public void setFolder(String folder) {
		this.folder = folder;
	}

}
