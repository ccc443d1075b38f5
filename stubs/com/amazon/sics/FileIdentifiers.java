// Stand-in for the device's image cache library (SICS): see the README's "Stand-ins" section.
package com.amazon.sics;

/** Makes identifiers; two made from the same name and version are equal. */
public final class FileIdentifiers {

    private FileIdentifiers() {
    }

    public static IFileIdentifier valueOf(final String filename, final long version) {
        return new Id(filename, version);
    }

    private static final class Id implements IFileIdentifier {
        private final String filename;
        private final long version;

        Id(String filename, long version) {
            this.filename = filename;
            this.version = version;
        }

        @Override
        public String getFilename() {
            return filename;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Id && ((Id) o).filename.equals(filename) && ((Id) o).version == version;
        }

        @Override
        public int hashCode() {
            return filename.hashCode() * 31 + Long.hashCode(version);
        }

        @Override
        public String toString() {
            return filename + "#" + version;
        }
    }
}
