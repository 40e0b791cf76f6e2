// Small replacement for Luban (top.zibin.luban): told of a compression's start and its result.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
