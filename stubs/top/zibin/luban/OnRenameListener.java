// Small replacement for Luban (top.zibin.luban): names the compressed file of a source path.
package top.zibin.luban;

public interface OnRenameListener {
    String rename(String filePath);
}
