package app.log6;

import java.io.File;
import java.util.Comparator;

public class FileModifiedComparator implements Comparator {

    @Override
    public int compare(Object fileA, Object fileB) {
        long modifiedA = fileA != null?((File)fileA).lastModified():-1L;
        long modifiedB = fileB != null?((File)fileB).lastModified():-1L;
        return modifiedA > modifiedB?1:(modifiedA < modifiedB?-1:0);
    }
}
