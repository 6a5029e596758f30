/*
 * Keeps a single download manager that feeds cached media entries from DBManager into a
 * FileDownloader serial queue, which runs one download at a time in enqueue order. startDownload
 * creates the queue and, for a logged-in user, enqueues the stored entries. addDownload appends
 * new entries to that same queue, so it needs startDownload to have run first. Each task carries
 * its CacheBean as its tag. The shared listener writes the bean's status back to the database as
 * the task starts, pauses, fails or completes, then passes the task to the optional registered
 * callback.
 */
package com.pellalio.baselib.util;

import android.util.Log;

import com.pellalio.baselib.bean.CacheBean;
import com.pellalio.baselib.common.Constants;
import com.pellalio.baselib.common.UserConfig;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadSerialQueue;

import java.util.ArrayList;
import java.util.List;

public class FileDownloaderManager {

    /**
     * Created lazily by startDownload and reused afterwards; restartDownload and addDownload work
     * on this same queue.
     */
    private FileDownloadSerialQueue fileDownloadSerialQueue;
    /**
     * Incremented once per enqueued task and decremented only in completed, so paused or failed
     * tasks stay counted.
     */
    public int downloadCount = 0;

    private static FileDownloaderManager instance;

    private FileDownloaderManager() {
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from creating two instances.
     */
    public static FileDownloaderManager getInstance() {
        if (instance == null) {
            synchronized (FileDownloaderManager.class) {
                if (instance == null) {
                    instance = new FileDownloaderManager();
                }
            }
        }
        return instance;
    }

    /**
     * Beans currently enqueued; each is added together with its task and removed when that task
     * completes.
     */
    private List<CacheBean> list = new ArrayList<>();

    /**
     * Shared by every task this class creates. It casts each task's tag to CacheBean, so tasks
     * must be built with setTag(bean) as below.
     */
    private final FileDownloadListener serialTarget = new FileDownloadListener() {
        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            // The callback can be set or cleared at any time, so every forward checks it for null
            // first.
            if (null != fileDownLoaderCallBack) {
                fileDownLoaderCallBack.onCallBack(task);
            }
        }

        @Override
        protected void started(BaseDownloadTask task) {
            super.started(task);
            CacheBean cacheBean = (CacheBean) task.getTag();
            // Status 2 is written when a download begins; on a later startDownload, beans still at
            // 2 are enqueued before the others.
            cacheBean.setStatus(2);
            boolean b = DBManager.getInstance().updateDate(cacheBean);
            if (b) {
                Log.e("download", "started true: " + MathUtil.bytes2kb(task.getSmallFileTotalBytes()) + "  targetPath:" + task.getTargetFilePath() + " speed " + task.getSpeed() + "KB/s");
            } else {
                Log.e("download", "started false: " + MathUtil.bytes2kb(task.getSmallFileTotalBytes()) + "  targetPath:" + task.getTargetFilePath() + " speed " + task.getSpeed() + "KB/s");
            }
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            Log.e("download", "soFarBytes " + MathUtil.bytes2kb(soFarBytes) + " speed " + task.getSpeed() + "KB/s");

            if (null != fileDownLoaderCallBack) {
                fileDownLoaderCallBack.onCallBack(task);
            }
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            // Completion is the only place where the counter and the list shrink.
            downloadCount--;
            CacheBean cacheBean = (CacheBean) task.getTag();
            list.remove(cacheBean);
            // The file path, status -1 and size in KB are saved together, so the stored entry
            // describes the finished file.
            cacheBean.setFile_path(task.getTargetFilePath());
            cacheBean.setStatus(-1);
            cacheBean.setMemory(MathUtil.bytes2kb(task.getSmallFileTotalBytes()));
            boolean b = DBManager.getInstance().updateDate(cacheBean);
            if (b) {
                Log.e("download", "true total:" + MathUtil.bytes2kb(task.getSmallFileTotalBytes()) + "  targetPath:" + task.getTargetFilePath() + " speed " + task.getSpeed() + "KB/s");
            } else {
                Log.e("download", "false total:" + MathUtil.bytes2kb(task.getSmallFileTotalBytes()) + "  targetPath:" + task.getTargetFilePath() + " speed " + task.getSpeed() + "KB/s");
            }
            if (null != fileDownLoaderCallBack) {
                fileDownLoaderCallBack.onCallBack(task);
            }
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            CacheBean cacheBean = (CacheBean) task.getTag();
            // A pause stores status 0 and still notifies the callback.
            cacheBean.setStatus(0);
            DBManager.getInstance().updateDate(cacheBean);
            if (null != fileDownLoaderCallBack) {
                fileDownLoaderCallBack.onCallBack(task);
            }

        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            Log.e("download", "error " + e.toString());

            CacheBean cacheBean = (CacheBean) task.getTag();
            // A failed task is stored with status -2 and still passed to the callback.
            cacheBean.setStatus(-2);
            DBManager.getInstance().updateDate(cacheBean);
            if (null != fileDownLoaderCallBack) {
                fileDownLoaderCallBack.onCallBack(task);
            }
        }

        @Override
        protected void warn(BaseDownloadTask task) {
            Log.e("download", "warn");

        }
    };

    /**
     * Slashes in the title become underscores so the title cannot add directory levels. Type 0
     * goes to the video folder as .mp4 and any other type to the audio folder as .mp3; for
     * example, title "a/b" with type 0 gives SAVE_VIDEO_PATH + "a_b.mp4". A null title is
     * concatenated as the text "null".
     */
    private static String buildTargetPath(CacheBean bean) {
        String name = bean.getChinese_title();
        if (name != null) {
            name = name.replace('/', '_').replace('\\', '_');
        }
        return bean.getType() == 0 ? Constants.SAVE_VIDEO_PATH + name + ".mp4" : Constants.SAVE_MP3_PATH + name + ".mp3";
    }

    /**
     * Does nothing until startDownload has created the queue.
     */
    public void restartDownload() {
        if (fileDownloadSerialQueue != null) {
            fileDownloadSerialQueue.resume();
        }
    }

    /**
     * 将数据库中的缓存任务加入下载队列
     */
    public void startDownload() {
        NetUtils.getNetWorkType();
        // Reuses an existing queue, so a second call appends to it rather than replacing it.
        if (fileDownloadSerialQueue == null) {
            fileDownloadSerialQueue = new FileDownloadSerialQueue();
        }
        // Without a logged-in user, the queue is created but nothing is enqueued.
        if (UserConfig.isLogined()) {
            list.size();
            //走起,开始缓存队列
            List<CacheBean> cacheBeanList = DBManager.getInstance().getDownloadindCache();
            // Entries already at status 2 are enqueued first, so the serial queue runs them before
            // the rest.
            for (CacheBean bean : cacheBeanList) {
                if (bean.getStatus() == 2) {
                    downloadCount++;
                    list.add(bean);
                    // The URL is IMAGE_HOST plus the stored download URL. Passing false to setPath
                    // treats the path as a file, not a directory. One automatic retry is allowed,
                    // and up to 100 progress callbacks are reported.
                    fileDownloadSerialQueue.enqueue(FileDownloader.getImpl().create(Constants.IMAGE_HOST + bean.getDownload_url()).setListener(serialTarget)
                            .setTag(bean)
                            .setPath(buildTargetPath(bean), false)
                            .setAutoRetryTimes(1)
                            .setCallbackProgressTimes(100));
                    Log.e("download", "url    " + Constants.IMAGE_HOST + bean.getDownload_url());
                }
            }
            List<CacheBean> cacheBeans = DBManager.getInstance().getDownloadCaches();
            for (CacheBean bean : cacheBeans) {
                // Only entries whose status is not 2 are taken from this second list.
                if (bean.getStatus() != 2) {
                    downloadCount++;
                    list.add(bean);
                    fileDownloadSerialQueue.enqueue(
                            FileDownloader.getImpl().create(Constants.IMAGE_HOST + bean.getDownload_url()).setListener(serialTarget)
                                    .setTag(bean)
                                    .setPath(buildTargetPath(bean), false)
                                    .setAutoRetryTimes(1).setCallbackProgressTimes(100)
                    );

                    Log.e("download", "url    " + Constants.IMAGE_HOST + bean.getDownload_url());
                }
            }
        }
    }

    /**
     * Appends each bean to the end of the queue built by startDownload, so this must run after
     * startDownload; the new beans start only after the tasks ahead of them finish.
     */
    public void addDownload(List<CacheBean> cacheBeans) {
        NetUtils.getNetWorkType();
        for (CacheBean bean : cacheBeans) {
            downloadCount++;
            list.add(bean);
            fileDownloadSerialQueue.enqueue(
                    FileDownloader.getImpl().create(Constants.IMAGE_HOST + bean.getDownload_url()).setListener(serialTarget)
                            .setTag(bean)
                            .setPath(buildTargetPath(bean), false)
                            .setAutoRetryTimes(1).setCallbackProgressTimes(100)
            );
            Log.e("download", "url    " + Constants.IMAGE_HOST + bean.getDownload_url());
        }
        Log.e("download", "start");
    }

    /**
     * Holds at most one listener; setDownloadCallBack replaces it and unSetDownloadCallBack clears
     * it.
     */
    private FileDownLoaderCallBack fileDownLoaderCallBack = null;

    /**
     * Receives the task itself on pending, progress, completed, paused and error, so the receiver
     * reads bytes, status and tag from the task.
     */
    public interface FileDownLoaderCallBack {
        void onCallBack(BaseDownloadTask task);
    }

    public void setDownloadCallBack(FileDownLoaderCallBack downLoaderCallBack) {
        this.fileDownLoaderCallBack = downLoaderCallBack;
    }

    public void unSetDownloadCallBack() {
        this.fileDownLoaderCallBack = null;
    }

}
