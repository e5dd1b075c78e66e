package com.gme.TMG;

import android.content.Context;
import android.content.Intent;

import com.gme.av.sig.AuthBuffer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;

/**
 * Stand-in for the GME voice SDK with its voice service and the microphone. Each call does its
 * work at once and queues its completion event, which Poll hands to the delegate. The service is
 * local: an upload stores the file under a new id in the app's cache dir ("gme"), a download
 * copies it back. The microphone "records" what the player says (PTT.speech) as the file's bytes;
 * a recording with recognition also keeps those words as the file's text, which travels with
 * the file's copies and is what speech to text answers; a plain recording's text is "".
 */
public class ITMGContext {
    /** The voice service's apps: app id to key. A test adds the app; none is known otherwise. */
    public static final Map<String, String> appKeys = new HashMap<>();
    private static final int ERR_STATE = 1, ERR_AUTH = 2, ERR_FILE = 3;
    private static ITMGContext instance;

    private final PTT ptt = new PTT();
    private final Queue<Object[]> events = new ArrayDeque<>();
    private final Map<File, String> texts = new HashMap<>();
    private Context context;
    private ITMGDelegate delegate;
    private String appId, openId;
    private boolean inited, authorized;

    public enum ITMG_MAIN_EVENT_TYPE {
        ITMG_MAIN_EVNET_TYPE_PTT_RECORD_COMPLETE,
        ITMG_MAIN_EVNET_TYPE_PTT_UPLOAD_COMPLETE,
        ITMG_MAIN_EVNET_TYPE_PTT_DOWNLOAD_COMPLETE,
        ITMG_MAIN_EVNET_TYPE_PTT_PLAY_COMPLETE,
        ITMG_MAIN_EVNET_TYPE_PTT_SPEECH2TEXT_COMPLETE
    }

    public interface ITMGDelegate {
        void OnEvent(ITMG_MAIN_EVENT_TYPE type, Intent data);
    }

    public static ITMGContext GetInstance(Context context) {
        if (instance == null) {
            instance = new ITMGContext();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    public String GetSDKVersion() {
        // A fixed string, not the SDK's version number.
        return "stand-in";
    }

    public void SetTMGDelegate(ITMGDelegate delegate) {
        this.delegate = delegate;
    }

    public int Init(String appId, String openId) {
        this.appId = appId;
        this.openId = openId;
        inited = true;
        return 0;
    }

    public int Uninit() {
        inited = false;
        authorized = false;
        events.clear();
        return 0;
    }

    public int Poll() {
        Object[] event;
        while ((event = events.poll()) != null) {
            if (delegate != null) {
                delegate.OnEvent((ITMG_MAIN_EVENT_TYPE) event[0], (Intent) event[1]);
            }
        }
        return 0;
    }

    public PTT GetPTT() {
        return ptt;
    }

    private void post(ITMG_MAIN_EVENT_TYPE type, Intent data) {
        events.add(new Object[]{type, data});
    }

    private File stored(String id) {
        File dir = new File(context.getCacheDir(), "gme");
        dir.mkdirs();
        return new File(dir, id);
    }

    /** Copies a file and its text. */
    private int copy(File from, File to) {
        if (!from.isFile()) {
            return ERR_FILE;
        }
        try {
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            return ERR_FILE;
        }
        texts.put(to, texts.getOrDefault(from, ""));
        return 0;
    }

    /** Push-to-talk: the microphone, the speaker and the voice service's files. */
    public class PTT {
        /** What the player says into the microphone while it records; a test sets it. */
        public static String speech = "";
        private String recordPath;
        private boolean recognizing;

        /** The service accepts the buffer that the app's key signs for the app and user of Init. */
        public int ApplyPTTAuthbuffer(byte[] buffer) {
            if (!inited) {
                return ERR_STATE;
            }
            String key = appKeys.get(appId);
            authorized = key != null && Arrays.equals(buffer,
                    AuthBuffer.getInstance().genAuthBuffer(Integer.parseInt(appId), null, openId, key));
            return authorized ? 0 : ERR_AUTH;
        }

        public int StartRecording(String path) {
            return start(path, false);
        }

        public int StartRecordingWithStreamingRecognition(String path, String language) {
            // The language is ignored and no streaming-recognition event is posted, as the SDK
            // would post; the words are only kept for SpeechToText.
            return start(path, true);
        }

        private int start(String path, boolean recognize) {
            if (!inited) {
                return ERR_STATE;
            }
            recordPath = path;
            recognizing = recognize;
            return 0;
        }

        public int StopRecording() {
            if (!inited || recordPath == null) {
                return ERR_STATE;
            }
            File file = new File(recordPath);
            int result = 0;
            try {
                Files.write(file.toPath(), speech.getBytes(StandardCharsets.UTF_8));
                texts.put(file, recognizing ? speech : "");
            } catch (IOException e) {
                result = ERR_FILE;
            }
            recordPath = null;
            post(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_RECORD_COMPLETE,
                    new Intent().putExtra("result", result).putExtra("file_path", file.getPath()));
            return 0;
        }

        public int UploadRecordedFile(String path) {
            if (!authorized) {
                return ERR_AUTH;
            }
            String id = UUID.randomUUID().toString();
            int result = copy(new File(path), stored(id));
            post(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_UPLOAD_COMPLETE, new Intent().putExtra("result", result)
                    .putExtra("file_path", path).putExtra("file_id", result == 0 ? id : null));
            return 0;
        }

        public int DownloadRecordedFile(String id, String path) {
            if (!authorized) {
                return ERR_AUTH;
            }
            int result = copy(stored(id), new File(path));
            post(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_DOWNLOAD_COMPLETE, new Intent().putExtra("result", result)
                    .putExtra("file_path", path).putExtra("file_id", id));
            return 0;
        }

        /** Playing completes at once. */
        public int PlayRecordedFile(String path) {
            if (!inited) {
                return ERR_STATE;
            }
            post(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_PLAY_COMPLETE, new Intent()
                    .putExtra("result", new File(path).isFile() ? 0 : ERR_FILE).putExtra("file_path", path));
            return 0;
        }

        /** Nothing is left playing to stop. */
        public int StopPlayFile() {
            return inited ? 0 : ERR_STATE;
        }

        public int SpeechToText(String id) {
            if (!authorized) {
                return ERR_AUTH;
            }
            File file = stored(id);
            post(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_SPEECH2TEXT_COMPLETE, new Intent()
                    .putExtra("result", file.isFile() ? 0 : ERR_FILE).putExtra("file_id", id)
                    .putExtra("text", texts.get(file)));
            return 0;
        }

        /** The stand-in translates nothing: the text is the file's own. */
        public int SpeechToText(String id, String language, String translateLanguage) {
            return SpeechToText(id);
        }
    }
}
