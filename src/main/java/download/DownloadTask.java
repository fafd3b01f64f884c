/*
 * Runs one download as a Task. doStart makes a fresh LoadStep, ties it to this task and moves all
 * work to the task runner. There the step is asked for cached files first; otherwise the URL is
 * fetched into the local file, result is set and the step handles the file. The step ends the task
 * by posting to the main thread, so the task never finishes inside doStart.
 */
package download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

import kotlin.jvm.functions.Function0;
import platform.PlatformTasks;
import rs.lib.mp.RsError;
import rs.lib.mp.task.Task;

/**
 * Downloads its URL into its local directory, under the URL's path, on the task runner, then hands
 * the file to the step its factory makes. When the step already has its files, nothing is
 * downloaded. The step finishes the task.
 */
public class DownloadTask extends Task {
    private final String url;
    private final LocalFile file;
    private final Function0<LoadStep> stepFactory;
    private Result result;

    public DownloadTask(String url, LocalFile localDir, Function0<LoadStep> stepFactory) {
        this.url = url;
        // The URL's path is placed under the directory: a URL ending in /a/b.zip with directory d
        // gives d/a/b.zip. A malformed URL throws here, at construction.
        this.file = new LocalFile(localDir.asFile(), URI.create(url).getPath());
        this.stepFactory = stepFactory;
    }

    /**
     * The downloaded file; null until the download has finished.
     */
    public Result getResult() {
        return result;
    }

    LocalFile getFile() {
        return file;
    }

    @Override
    protected void doStart() {
        LoadStep step = stepFactory.invoke();
        step.task = this;
        PlatformTasks.getTaskRunner().execute(() -> {
            if (step.getHasCachedFiles()) {
                // A cached copy is reported as the result just like a fresh download.
                result = new Result(file.asFile().getPath());
                step.done();
                return;
            }
            try {
                download();
            } catch (IOException e) {
                // The partial file is removed so that it cannot pass later as a cached copy.
                file.delete();
                step.errorFinish(new RsError("error", "Download failed, url=" + url + ", " + e));
                return;
            }
            result = new Result(file.asFile().getPath());
            try {
                // A RuntimeException from the step goes to its error handler instead of escaping
                // on the runner thread.
                step.onDownloadComplete();
            } catch (RuntimeException e) {
                step.onDownloadError(e);
            }
        });
    }

    private void download() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            int code = connection.getResponseCode();
            // Any final status but 200 becomes an IOException, which takes the failure path above.
            if (code != HttpURLConnection.HTTP_OK) throw new IOException("HTTP " + code);
            File target = file.asFile();
            // Creates the folders that the URL path implies.
            target.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                in.transferTo(out);
            }
        } finally {
            connection.disconnect();
        }
    }

    public static class Result {
        public final String path;

        public Result(String path) {
            this.path = path;
        }
    }
}
