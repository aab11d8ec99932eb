/*
 * Orders a list of File entries so that directories come before regular files. Each group is
 * ordered by first-letter bucket and then by path, and can then be re-ordered newest-first by
 * modification time or largest-first by length. A caller builds FileSortManages with the entries
 * and a sort type, may attach an onSortEvent listener or change the type through the chainable
 * setSortType, and then calls sort(). sort() does all of its work inside the SortList constructor,
 * which reads the fileList field, adds to the shared directory and file counters, and finally
 * points fileList at a new list that sort() returns. The counters can be read afterwards through
 * getFolderNum and getFileNum.
 */
package com.torrodex.LFileManages.Manages;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 文件排序工具类
 */
public final class FileSortManages {
    /**
     * Sort type values compared in SortList; only SORT_TIME and SORT_SIZE trigger a second pass,
     * so SORT_NAME and any other int leave the bucket-and-path order as the final order.
     */
    public static final int SORT_NAME = 110;
    public static final int SORT_TIME = 111;
    public static final int SORT_SIZE = 112;

    //文件、文件夹列表、排序字段
    private List<File> fileList;
    /**
     * Read only when SortList runs, so a setSortType call takes effect at the next sort().
     */
    private int sortType;
    //文件夹数量，文件数量
    private int foldernum;
    /**
     * Both counters are zeroed only in the constructor and incremented inside SortList, so
     * repeated sort() calls on the same instance add to the earlier totals; entries that are
     * neither a directory nor a file are counted in neither.
     */
    private int filenum;

    //排序进度监听
    private onSortEvent listener;

    /**
     * 构造方法
     *
     * @param fileList 排序前的文件列表
     * @param sortType 设置要排序的类型，SORT_NAME,SORT_TIME,SORT_SIZE中的一个
     */
    public FileSortManages(List<File> fileList, int sortType) {
        // The list is kept by reference and only read; sort() later points this field at a new
        // list instead of reordering the caller's list. A null list fails with
        // NullPointerException when SortList calls size().
        this.fileList = fileList;
        this.sortType = sortType;
        foldernum = 0;
        filenum = 0;
    }

    /**
     * 按设置的排序类型排序，文件夹在前，文件在后
     *
     * @return 排序好的文件列表;
     */
    public List<File> sort() {
        // The instance is thrown away at once; its constructor does the sorting and writes the
        // result and the counts back into this object's fields.
        new SortList();
        // Now the new list built by SortList, holding only entries that were a directory or a file
        // at sort time, so it can be shorter than the input; an empty input gives an empty list.
        return fileList;
    }

    //排序时每处理一个文件回调一次
    public void setOnSortEvent(onSortEvent event) {
        // Replaces any listener, including the no-op one SortList stores when none was set; the
        // callback runs on the thread that calls sort().
        listener = event;
    }

    /**
     * 设置排序类型
     *
     * @param sortType <li>SORT_NAME按文件名称升序排列</li>
     *                 <li>SORT_TIME按最后修改时间降序排列</li>
     *                 <li>SORT_SIZE按文件大小降序排列</li>
     */
    public FileSortManages setSortType(int sortType) {
        // Returning this allows chaining such as setSortType(SORT_TIME).sort().
        this.sortType = sortType;
        return this;
    }

    public int getFolderNum() {
        // Directories seen by all sort() calls so far on this instance; 0 before the first call.
        return foldernum;
    }

    public int getFileNum() {
        // Regular files seen by all sort() calls so far on this instance; 0 before the first call.
        return filenum;
    }

    /**
     * 文件排序类
     */
    private class SortList {
        /**
         * Works in five steps: bucket each entry by kind and first letter, order each bucket by
         * path, concatenate buckets 0 to 26 for each kind, optionally re-sort each kind by time or
         * size, then join directories before files. For example, where File compares paths
         * case-sensitively, B.txt and a.txt in one folder would compare with B.txt first, since
         * 'B' is 66 and 'a' is 97, but here a.txt lands in bucket 1 and B.txt in bucket 2, so
         * a.txt comes first.
         */
        public SortList() {
            List<File> sorted = new ArrayList<File>();
            List<File> dirlist = new ArrayList<File>();
            List<File> filelist = new ArrayList<File>();
            List<List<File>> dir = new ArrayList<List<File>>();
            List<List<File>> files = new ArrayList<List<File>>();
            // The no-op listener is stored in the field rather than a local, so the loop can call
            // it without null checks; it stays set until setOnSortEvent replaces it.
            if (listener == null) {
                listener = new onSortEvent() {
                    @Override
                    public void onSortEvent() {

                    }

                };
            }
            // 构建27个List，0保存非字母开头的文件，1-26保存a-z开头的文件
            for (int i = 0; i < 27; i++) {
                // Bucket 0 is merged before buckets 1 to 26 later on, so a name such as 1.txt or
                // _x precedes every name starting with a letter.
                dir.add(new ArrayList<File>());
                files.add(new ArrayList<File>());
            }
            int fileListSize = fileList.size();
            //分类文件夹和文件，对文件名称首字母分组存入数组当中
            for (int i = 0; i < fileListSize; i++) {

                // Fired once per input entry before the kind check, so the number of callbacks
                // equals the input size even when entries are dropped.
                listener.onSortEvent();
                // isDirectory and isFile ask the file system about each entry; an entry that is
                // missing or is neither kind skips both branches and is left out of the result.
                if (fileList.get(i).isDirectory()) {
                    foldernum++;
                    // a
                    if (fileList.get(i).getName().substring(0, 1).equals("A")
                            || fileList.get(i).getName().substring(0, 1).equals("a")) {
                        // Only the first char is tested, against both cases, so 'a' and 'A' share
                        // bucket 1; getName() must be non-empty, or substring(0, 1) throws
                        // StringIndexOutOfBoundsException, as it would for a root path whose name
                        // is empty.
                        dir.get(1).add(fileList.get(i));
                        // b
                    } else if (fileList.get(i).getName().substring(0, 1).equals("B")
                            || fileList.get(i).getName().substring(0, 1).equals("b")) {
                        dir.get(2).add(fileList.get(i));
                        // c
                    } else if (fileList.get(i).getName().substring(0, 1).equals("C")
                            || fileList.get(i).getName().substring(0, 1).equals("c")) {
                        dir.get(3).add(fileList.get(i));
                        // d
                    } else if (fileList.get(i).getName().substring(0, 1).equals("D")
                            || fileList.get(i).getName().substring(0, 1).equals("d")) {
                        dir.get(4).add(fileList.get(i));
                        // e
                    } else if (fileList.get(i).getName().substring(0, 1).equals("E")
                            || fileList.get(i).getName().substring(0, 1).equals("e")) {
                        dir.get(5).add(fileList.get(i));
                        // f
                    } else if (fileList.get(i).getName().substring(0, 1).equals("F")
                            || fileList.get(i).getName().substring(0, 1).equals("f")) {
                        dir.get(6).add(fileList.get(i));
                        // g
                    } else if (fileList.get(i).getName().substring(0, 1).equals("G")
                            || fileList.get(i).getName().substring(0, 1).equals("g")) {
                        dir.get(7).add(fileList.get(i));
                        // h
                    } else if (fileList.get(i).getName().substring(0, 1).equals("H")
                            || fileList.get(i).getName().substring(0, 1).equals("h")) {
                        dir.get(8).add(fileList.get(i));
                        // i
                    } else if (fileList.get(i).getName().substring(0, 1).equals("I")
                            || fileList.get(i).getName().substring(0, 1).equals("i")) {
                        dir.get(9).add(fileList.get(i));
                        // j
                    } else if (fileList.get(i).getName().substring(0, 1).equals("J")
                            || fileList.get(i).getName().substring(0, 1).equals("j")) {
                        dir.get(10).add(fileList.get(i));
                        // k
                    } else if (fileList.get(i).getName().substring(0, 1).equals("K")
                            || fileList.get(i).getName().substring(0, 1).equals("k")) {
                        dir.get(11).add(fileList.get(i));
                        // l
                    } else if (fileList.get(i).getName().substring(0, 1).equals("L")
                            || fileList.get(i).getName().substring(0, 1).equals("l")) {
                        dir.get(12).add(fileList.get(i));
                        // m
                    } else if (fileList.get(i).getName().substring(0, 1).equals("M")
                            || fileList.get(i).getName().substring(0, 1).equals("m")) {
                        dir.get(13).add(fileList.get(i));
                        // n
                    } else if (fileList.get(i).getName().substring(0, 1).equals("N")
                            || fileList.get(i).getName().substring(0, 1).equals("n")) {
                        dir.get(14).add(fileList.get(i));
                        // o
                    } else if (fileList.get(i).getName().substring(0, 1).equals("O")
                            || fileList.get(i).getName().substring(0, 1).equals("o")) {
                        dir.get(15).add(fileList.get(i));
                        // p
                    } else if (fileList.get(i).getName().substring(0, 1).equals("P")
                            || fileList.get(i).getName().substring(0, 1).equals("p")) {
                        dir.get(16).add(fileList.get(i));
                        // q
                    } else if (fileList.get(i).getName().substring(0, 1).equals("Q")
                            || fileList.get(i).getName().substring(0, 1).equals("q")) {
                        dir.get(17).add(fileList.get(i));
                        // r
                    } else if (fileList.get(i).getName().substring(0, 1).equals("R")
                            || fileList.get(i).getName().substring(0, 1).equals("r")) {
                        dir.get(18).add(fileList.get(i));
                        // s
                    } else if (fileList.get(i).getName().substring(0, 1).equals("S")
                            || fileList.get(i).getName().substring(0, 1).equals("s")) {
                        dir.get(19).add(fileList.get(i));
                        // t
                    } else if (fileList.get(i).getName().substring(0, 1).equals("T")
                            || fileList.get(i).getName().substring(0, 1).equals("t")) {
                        dir.get(20).add(fileList.get(i));
                        // u
                    } else if (fileList.get(i).getName().substring(0, 1).equals("U")
                            || fileList.get(i).getName().substring(0, 1).equals("u")) {
                        dir.get(21).add(fileList.get(i));
                        // v
                    } else if (fileList.get(i).getName().substring(0, 1).equals("V")
                            || fileList.get(i).getName().substring(0, 1).equals("v")) {
                        dir.get(22).add(fileList.get(i));
                        // w
                    } else if (fileList.get(i).getName().substring(0, 1).equals("W")
                            || fileList.get(i).getName().substring(0, 1).equals("w")) {
                        dir.get(23).add(fileList.get(i));
                        // x
                    } else if (fileList.get(i).getName().substring(0, 1).equals("X")
                            || fileList.get(i).getName().substring(0, 1).equals("x")) {
                        dir.get(24).add(fileList.get(i));
                        // y
                    } else if (fileList.get(i).getName().substring(0, 1).equals("Y")
                            || fileList.get(i).getName().substring(0, 1).equals("y")) {
                        dir.get(25).add(fileList.get(i));
                        // z
                    } else if (fileList.get(i).getName().substring(0, 1).equals("Z")
                            || fileList.get(i).getName().substring(0, 1).equals("z")) {
                        dir.get(26).add(fileList.get(i));
                    } else {
                        // Any other first char, including digits, punctuation, accented letters
                        // and other scripts, falls here; a folder named é therefore sorts before
                        // one named a.
                        dir.get(0).add(fileList.get(i));
                    }
                } else if (fileList.get(i).isFile()) {
                    // Mirrors the directory branch bucket for bucket, filling files instead of
                    // dir.
                    filenum++;
                    // a
                    if (fileList.get(i).getName().substring(0, 1).equals("A")
                            || fileList.get(i).getName().substring(0, 1).equals("a")) {
                        files.get(1).add(fileList.get(i));
                        // b
                    } else if (fileList.get(i).getName().substring(0, 1).equals("B")
                            || fileList.get(i).getName().substring(0, 1).equals("b")) {
                        files.get(2).add(fileList.get(i));
                        // c
                    } else if (fileList.get(i).getName().substring(0, 1).equals("C")
                            || fileList.get(i).getName().substring(0, 1).equals("c")) {
                        files.get(3).add(fileList.get(i));
                        // d
                    } else if (fileList.get(i).getName().substring(0, 1).equals("D")
                            || fileList.get(i).getName().substring(0, 1).equals("d")) {
                        files.get(4).add(fileList.get(i));
                        // e
                    } else if (fileList.get(i).getName().substring(0, 1).equals("E")
                            || fileList.get(i).getName().substring(0, 1).equals("e")) {
                        files.get(5).add(fileList.get(i));
                        // f
                    } else if (fileList.get(i).getName().substring(0, 1).equals("F")
                            || fileList.get(i).getName().substring(0, 1).equals("f")) {
                        files.get(6).add(fileList.get(i));
                        // g
                    } else if (fileList.get(i).getName().substring(0, 1).equals("G")
                            || fileList.get(i).getName().substring(0, 1).equals("g")) {
                        files.get(7).add(fileList.get(i));
                        // h
                    } else if (fileList.get(i).getName().substring(0, 1).equals("H")
                            || fileList.get(i).getName().substring(0, 1).equals("h")) {
                        files.get(8).add(fileList.get(i));
                        // i
                    } else if (fileList.get(i).getName().substring(0, 1).equals("I")
                            || fileList.get(i).getName().substring(0, 1).equals("i")) {
                        files.get(9).add(fileList.get(i));
                        // j
                    } else if (fileList.get(i).getName().substring(0, 1).equals("J")
                            || fileList.get(i).getName().substring(0, 1).equals("j")) {
                        files.get(10).add(fileList.get(i));
                        // k
                    } else if (fileList.get(i).getName().substring(0, 1).equals("K")
                            || fileList.get(i).getName().substring(0, 1).equals("k")) {
                        files.get(11).add(fileList.get(i));
                        // l
                    } else if (fileList.get(i).getName().substring(0, 1).equals("L")
                            || fileList.get(i).getName().substring(0, 1).equals("l")) {
                        files.get(12).add(fileList.get(i));
                        // m
                    } else if (fileList.get(i).getName().substring(0, 1).equals("M")
                            || fileList.get(i).getName().substring(0, 1).equals("m")) {
                        files.get(13).add(fileList.get(i));
                        // n
                    } else if (fileList.get(i).getName().substring(0, 1).equals("N")
                            || fileList.get(i).getName().substring(0, 1).equals("n")) {
                        files.get(14).add(fileList.get(i));
                        // o
                    } else if (fileList.get(i).getName().substring(0, 1).equals("O")
                            || fileList.get(i).getName().substring(0, 1).equals("o")) {
                        files.get(15).add(fileList.get(i));
                        // p
                    } else if (fileList.get(i).getName().substring(0, 1).equals("P")
                            || fileList.get(i).getName().substring(0, 1).equals("p")) {
                        files.get(16).add(fileList.get(i));
                        // q
                    } else if (fileList.get(i).getName().substring(0, 1).equals("Q")
                            || fileList.get(i).getName().substring(0, 1).equals("q")) {
                        files.get(17).add(fileList.get(i));
                        // r
                    } else if (fileList.get(i).getName().substring(0, 1).equals("R")
                            || fileList.get(i).getName().substring(0, 1).equals("r")) {
                        files.get(18).add(fileList.get(i));
                        // s
                    } else if (fileList.get(i).getName().substring(0, 1).equals("S")
                            || fileList.get(i).getName().substring(0, 1).equals("s")) {
                        files.get(19).add(fileList.get(i));
                        // t
                    } else if (fileList.get(i).getName().substring(0, 1).equals("T")
                            || fileList.get(i).getName().substring(0, 1).equals("t")) {
                        files.get(20).add(fileList.get(i));
                        // u
                    } else if (fileList.get(i).getName().substring(0, 1).equals("U")
                            || fileList.get(i).getName().substring(0, 1).equals("u")) {
                        files.get(21).add(fileList.get(i));
                        // v
                    } else if (fileList.get(i).getName().substring(0, 1).equals("V")
                            || fileList.get(i).getName().substring(0, 1).equals("v")) {
                        files.get(22).add(fileList.get(i));
                        // w
                    } else if (fileList.get(i).getName().substring(0, 1).equals("W")
                            || fileList.get(i).getName().substring(0, 1).equals("w")) {
                        files.get(23).add(fileList.get(i));
                        // x
                    } else if (fileList.get(i).getName().substring(0, 1).equals("X")
                            || fileList.get(i).getName().substring(0, 1).equals("x")) {
                        files.get(24).add(fileList.get(i));
                        // y
                    } else if (fileList.get(i).getName().substring(0, 1).equals("Y")
                            || fileList.get(i).getName().substring(0, 1).equals("y")) {
                        files.get(25).add(fileList.get(i));
                        // z
                    } else if (fileList.get(i).getName().substring(0, 1).equals("Z")
                            || fileList.get(i).getName().substring(0, 1).equals("z")) {
                        files.get(26).add(fileList.get(i));
                    } else {
                        files.get(0).add(fileList.get(i));
                    }
                }
            }
            //对每个字母分组下的文件列表按路径排序后依次合并
            for (int i = 0; i < 27; i++) {
                // Collections.sort uses File's natural order, which compares whole abstract
                // pathnames, so within a bucket entries are ordered by path; for entries from one
                // folder that is name order, with case handled the way the platform's File
                // ordering handles it.
                Collections.sort(dir.get(i));
                Collections.sort(files.get(i));
                // Appending buckets 0 through 26 in turn makes the bucket index the primary key,
                // giving non-letter names first and then a to z regardless of case.
                for (int j = 0; j < dir.get(i).size(); j++) {
                    dirlist.add(dir.get(i).get(j));
                }
                for (int j = 0; j < files.get(i).size(); j++) {
                    filelist.add(files.get(i).get(j));
                }
            }
            //排序类型
            if (sortType == FileSortManages.SORT_TIME) {
                // Newest first: a larger lastModified returns -1. Comparing rather than
                // subtracting avoids narrowing a long difference to int. Collections.sort is
                // stable, so entries with equal times keep the name order built above.
                Collections.sort(dirlist, new Comparator<File>() {
                    @Override
                    public int compare(File file1, File file2) {
                        // For file1 at 2000 and file2 at 1000 this returns -1, so file1 is placed
                        // first.
                        if (file1.lastModified() > file2.lastModified()) {
                            return -1;
                        } else if (file1.lastModified() < file2.lastModified()) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }

                });
                // Same newest-first rule for regular files, applied to their own list so no file
                // can move ahead of a directory.
                Collections.sort(filelist, new Comparator<File>() {
                    @Override
                    public int compare(File file1, File file2) {
                        if (file1.lastModified() > file2.lastModified()) {
                            return -1;
                        } else if (file1.lastModified() < file2.lastModified()) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }

                });
            } else if (sortType == FileSortManages.SORT_SIZE) {
                // Largest first by length(), with ties kept in name order by the stable sort.
                // length() does not total a directory's contents, so directory order here reflects
                // only the length reported for the directory entry itself.
                Collections.sort(dirlist, new Comparator<File>() {
                    @Override
                    public int compare(File file1, File file2) {
                        // A 500-byte entry against a 20-byte one returns -1, so the 500-byte entry
                        // leads.
                        if (file1.length() > file2.length()) {
                            return -1;
                        } else if (file1.length() < file2.length()) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }

                });
                // Same largest-first rule for regular files, again on their own list.
                Collections.sort(filelist, new Comparator<File>() {
                    @Override
                    public int compare(File file1, File file2) {
                        if (file1.length() > file2.length()) {
                            return -1;
                        } else if (file1.length() < file2.length()) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }

                });
            }
            //文件夹在前，文件在后
            sorted.addAll(dirlist);
            sorted.addAll(filelist);
            // The field now points at the new list that sort() returns; the caller's original list
            // keeps its input order.
            fileList = sorted;
        }
    }

    /**
     * 排序进度监听接口
     */
    public interface onSortEvent {
        /**
         * Called once per input entry from the SortList loop with no arguments, so a listener can
         * track progress only by counting calls against the input size.
         */
        void onSortEvent();
    }
}
