// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.file;

/**
 * An entry of the file browsers that is no file: a folder of inputs, a generator, a stream. Its
 * path is its name; it has no parent, no children and cannot be removed.
 */
public abstract class SpecialFileRep extends FileRep {

    private final String name;
    private final String description;

    protected SpecialFileRep(String name) {
        this(name, name);
    }

    protected SpecialFileRep(String name, String description) {
        this.name = name;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String getFileName() {
        return name;
    }

    @Override
    public String getAbsolutePath() {
        return name;
    }

    @Override
    public String getFileSeparator() {
        return "/";
    }

    @Override
    public boolean isDirectory() {
        return false;
    }

    @Override
    public boolean isFound() {
        return true;
    }

    @Override
    public long getSize() {
        return 0;
    }

    @Override
    public FileRep getParent() {
        return null;
    }

    @Override
    public FileRep getChild(String childName) {
        return null;
    }

    @Override
    protected FileRep[] listChildren() {
        return new FileRep[0];
    }

    @Override
    public boolean isRemovable() {
        return false;
    }

    @Override
    public void remove() {
        throw new FileSystemException("[" + name + "] cannot be removed");
    }
}
