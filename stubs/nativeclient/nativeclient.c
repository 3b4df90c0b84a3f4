/*
 * Stand-in for libnativeclient.so, the native half of zenvetra.app.android.nativeso.NativeClient.
 * It does real HTTP with libcurl, each request on its own thread, and answers through
 * NativeClient.onNativeRecive(flag, code, bytes): 6 success with the reply body, 7 download progress
 * as {"totalsize":N,"recvsize":M}, 8 error with its text, 2 no network (the host can't be reached).
 * init(ip, port, logPath) keeps the log path; no long connection is made.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <curl/curl.h>

#define CODE_NO_NETWORK 2
#define CODE_SUCCESS 6
#define CODE_PROGRESS 7
#define CODE_ERROR 8

enum { MODE_GET, MODE_POST, MODE_FILE, MODE_DOWNLOAD };

static JavaVM *g_vm;
static char *g_log_path;
static pthread_mutex_t g_log_lock = PTHREAD_MUTEX_INITIALIZER;

typedef struct {
    char *data;
    size_t len;
} buffer_t;

typedef struct {
    jobject target;
    jmethodID callback;
    int mode;
    char *url;
    char *body;  /* POST body, or the local file path for MODE_FILE / MODE_DOWNLOAD */
    char *flag;
    JNIEnv *env;
    time_t last_progress;
} job_t;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    (void) reserved;
    g_vm = vm;
    curl_global_init(CURL_GLOBAL_DEFAULT);
    return JNI_VERSION_1_8;
}

static void log_line(const char *what, const char *url, const char *text) {
    pthread_mutex_lock(&g_log_lock);
    if (g_log_path != NULL) {
        FILE *f = fopen(g_log_path, "a");
        if (f != NULL) {
            fprintf(f, "%ld %s %s %s\n", (long) time(NULL), what, url, text ? text : "");
            fclose(f);
        }
    }
    pthread_mutex_unlock(&g_log_lock);
}

static void answer(job_t *job, int code, const char *bytes, size_t len) {
    JNIEnv *env = job->env;
    jstring flag = (*env)->NewStringUTF(env, job->flag);
    jbyteArray array = (*env)->NewByteArray(env, (jsize) len);
    if (flag != NULL && array != NULL) {
        (*env)->SetByteArrayRegion(env, array, 0, (jsize) len, (const jbyte *) bytes);
        (*env)->CallVoidMethod(env, job->target, job->callback, flag, (jint) code, array);
    }
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
    }
    if (array != NULL) (*env)->DeleteLocalRef(env, array);
    if (flag != NULL) (*env)->DeleteLocalRef(env, flag);
}

static size_t on_data(char *ptr, size_t size, size_t nmemb, void *userdata) {
    buffer_t *b = (buffer_t *) userdata;
    size_t n = size * nmemb;
    char *p = realloc(b->data, b->len + n + 1);
    if (p == NULL) return 0;
    b->data = p;
    memcpy(b->data + b->len, ptr, n);
    b->len += n;
    b->data[b->len] = '\0';
    return n;
}

static int on_progress(void *userdata, curl_off_t dltotal, curl_off_t dlnow, curl_off_t ultotal, curl_off_t ulnow) {
    (void) ultotal;
    (void) ulnow;
    job_t *job = (job_t *) userdata;
    time_t now = time(NULL);
    if (dltotal > 0 && (now != job->last_progress || dlnow == dltotal)) {
        char text[96];
        int n = snprintf(text, sizeof text, "{\"totalsize\":%lld,\"recvsize\":%lld}",
                         (long long) dltotal, (long long) dlnow);
        job->last_progress = now;
        answer(job, CODE_PROGRESS, text, (size_t) n);
    }
    return 0;
}

static void *worker(void *arg) {
    job_t *job = (job_t *) arg;
    JavaVMAttachArgs attach = {JNI_VERSION_1_8, "nativeclient-worker", NULL};
    if ((*g_vm)->AttachCurrentThread(g_vm, (void **) &job->env, &attach) != JNI_OK) return NULL;

    buffer_t body = {NULL, 0};
    FILE *file = NULL;
    char *part_path = NULL;
    long status = 0;
    CURLcode rc = CURLE_FAILED_INIT;
    CURL *curl = curl_easy_init();
    struct curl_slist *headers = NULL;
    if (job->mode == MODE_FILE || job->mode == MODE_DOWNLOAD) {
        part_path = malloc(strlen(job->body) + 6);
        if (part_path != NULL) {
            sprintf(part_path, "%s.part", job->body);
            file = fopen(part_path, "wb");
        }
    }
    if (curl != NULL && (file != NULL || (job->mode != MODE_FILE && job->mode != MODE_DOWNLOAD))) {
        curl_easy_setopt(curl, CURLOPT_URL, job->url);
        curl_easy_setopt(curl, CURLOPT_NOPROXY, "*");
        curl_easy_setopt(curl, CURLOPT_NOSIGNAL, 1L);
        curl_easy_setopt(curl, CURLOPT_CONNECTTIMEOUT, 10L);
        curl_easy_setopt(curl, CURLOPT_TIMEOUT, job->mode == MODE_DOWNLOAD ? 600L : 30L);
        curl_easy_setopt(curl, CURLOPT_FOLLOWLOCATION, 1L);
        if (job->mode == MODE_POST) {
            headers = curl_slist_append(headers, "Content-Type: application/json;charset=UTF-8");
            curl_easy_setopt(curl, CURLOPT_HTTPHEADER, headers);
            curl_easy_setopt(curl, CURLOPT_POSTFIELDS, job->body);
        }
        if (file != NULL) {
            curl_easy_setopt(curl, CURLOPT_WRITEDATA, file);
        } else {
            curl_easy_setopt(curl, CURLOPT_WRITEFUNCTION, on_data);
            curl_easy_setopt(curl, CURLOPT_WRITEDATA, &body);
        }
        if (job->mode == MODE_DOWNLOAD) {
            curl_easy_setopt(curl, CURLOPT_XFERINFOFUNCTION, on_progress);
            curl_easy_setopt(curl, CURLOPT_XFERINFODATA, job);
            curl_easy_setopt(curl, CURLOPT_NOPROGRESS, 0L);
        }
        rc = curl_easy_perform(curl);
        if (rc == CURLE_OK) curl_easy_getinfo(curl, CURLINFO_RESPONSE_CODE, &status);
    }
    if (file != NULL) fclose(file);

    char text[128];
    if (rc == CURLE_COULDNT_RESOLVE_HOST || rc == CURLE_COULDNT_CONNECT) {
        const char *err = curl_easy_strerror(rc);
        log_line("nonetwork", job->url, err);
        answer(job, CODE_NO_NETWORK, err, strlen(err));
    } else if (rc != CURLE_OK || status >= 400) {
        if (rc != CURLE_OK) snprintf(text, sizeof text, "%s", curl_easy_strerror(rc));
        else snprintf(text, sizeof text, "HTTP %ld", status);
        log_line("error", job->url, text);
        answer(job, CODE_ERROR, text, strlen(text));
    } else if (part_path != NULL) {
        if (rename(part_path, job->body) == 0) {
            log_line("file", job->url, job->body);
            answer(job, CODE_SUCCESS, job->body, strlen(job->body));
        } else {
            snprintf(text, sizeof text, "cannot write %s", job->body);
            answer(job, CODE_ERROR, text, strlen(text));
        }
    } else {
        log_line("ok", job->url, NULL);
        answer(job, CODE_SUCCESS, body.data ? body.data : "", body.len);
    }
    if (part_path != NULL) remove(part_path);
    if (headers != NULL) curl_slist_free_all(headers);
    if (curl != NULL) curl_easy_cleanup(curl);
    (*job->env)->DeleteGlobalRef(job->env, job->target);
    (*g_vm)->DetachCurrentThread(g_vm);
    free(part_path);
    free(body.data);
    free(job->url);
    free(job->body);
    free(job->flag);
    free(job);
    return NULL;
}

static char *dup_string(JNIEnv *env, jstring s) {
    if (s == NULL) return strdup("");
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    if (c == NULL) return NULL;
    char *copy = strdup(c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    return copy;
}

static void start(JNIEnv *env, jobject self, int mode, jstring url, jstring body, jstring flag) {
    /* the callback is looked up on this Java thread: a native thread would see other class loaders */
    jclass cls = (*env)->GetObjectClass(env, self);
    jmethodID cb = (*env)->GetMethodID(env, cls, "onNativeRecive", "(Ljava/lang/String;I[B)V");
    if (cb == NULL) return;
    job_t *job = calloc(1, sizeof *job);
    if (job == NULL) return;
    job->mode = mode;
    job->callback = cb;
    job->url = dup_string(env, url);
    job->body = dup_string(env, body);
    job->flag = dup_string(env, flag);
    job->target = (*env)->NewGlobalRef(env, self);
    log_line("send", job->url ? job->url : "", NULL);

    pthread_attr_t attr;
    pthread_attr_init(&attr);
    pthread_attr_setdetachstate(&attr, PTHREAD_CREATE_DETACHED);
    pthread_t thread;
    int err = pthread_create(&thread, &attr, worker, job);
    pthread_attr_destroy(&attr);
    if (err != 0) {
        (*env)->DeleteGlobalRef(env, job->target);
        free(job->url);
        free(job->body);
        free(job->flag);
        free(job);
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalStateException"), "pthread_create failed");
    }
}

JNIEXPORT void JNICALL Java_zenvetra_app_android_nativeso_NativeClient_init(JNIEnv *env, jobject self,
                                                                            jstring ip, jint port, jstring logPath) {
    (void) self;
    (void) ip;
    (void) port;
    pthread_mutex_lock(&g_log_lock);
    free(g_log_path);
    g_log_path = logPath != NULL ? dup_string(env, logPath) : NULL;
    pthread_mutex_unlock(&g_log_lock);
}

JNIEXPORT void JNICALL Java_zenvetra_app_android_nativeso_NativeClient_close(JNIEnv *env, jobject self) {
    (void) env;
    (void) self;
}

JNIEXPORT void JNICALL Java_zenvetra_app_android_nativeso_NativeClient_httpGet(JNIEnv *env, jobject self,
                                                                               jstring url, jstring str, jstring flag) {
    (void) str; /* a GET sends no body */
    start(env, self, MODE_GET, url, NULL, flag);
}

JNIEXPORT void JNICALL Java_zenvetra_app_android_nativeso_NativeClient_httpPost(JNIEnv *env, jobject self,
                                                                                jstring url, jstring str, jstring flag) {
    start(env, self, MODE_POST, url, str, flag);
}

JNIEXPORT void JNICALL Java_zenvetra_app_android_nativeso_NativeClient_httpGetFile(JNIEnv *env, jobject self,
                                                                                   jstring url, jstring path, jstring flag,
                                                                                   jboolean isDownLoad) {
    start(env, self, isDownLoad ? MODE_DOWNLOAD : MODE_FILE, url, path, flag);
}

JNIEXPORT jbyteArray JNICALL Java_zenvetra_app_android_nativeso_NativeClient_test(JNIEnv *env, jobject self) {
    (void) self;
    const char *version = curl_version();
    jbyteArray array = (*env)->NewByteArray(env, (jsize) strlen(version));
    if (array != NULL) (*env)->SetByteArrayRegion(env, array, 0, (jsize) strlen(version), (const jbyte *) version);
    return array;
}
