/*
 * Holds one operation entry as int icon and name values plus a selected flag; toString prints all
 * three fields.
 */
package app.editor.result;

public class OperateData {
    public int icon;
    public boolean isSelect;
    public int name;

    @Override
    public String toString() {
        StringBuilder v = new StringBuilder();
        v.append("OperateData{icon=");
        v.append(icon);
        v.append(", name=");
        v.append(name);
        v.append(", isSelect=");
        v.append(isSelect);
        v.append('}');
        return v.toString();
    }
}
