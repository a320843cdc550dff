// Build step: writes res/values/public.xml so that aapt gives each resource the id of the checked-in R.java.
// Arguments: the res folder, R.java, the public.xml to write. A resource that R.java lacks fails the build.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;

public class PublicIds {
    public static void main(String[] args) throws IOException {
        // Maps each R inner class name, such as string, to its field names and ids, in file order.
        Map<String, Map<String, Integer>> r = new LinkedHashMap<>();
        // Holds the inner class seen last; each constant is filed under it, so a constant before
        // any class lands under a null key.
        String type = null;
        Matcher m;
        for (String line : Files.readAllLines(Paths.get(args[1]))) {
            if ((m = Pattern.compile("static final class (\\w+)").matcher(line)).find()) {
                type = m.group(1);
            } else if ((m = Pattern.compile("static final int (\\w+) = (\\w+);").matcher(line)).find()) {
                // Integer.decode reads hex such as 0x7f040001 as well as decimal; a value that is
                // not a number fails the build.
                r.computeIfAbsent(type, k -> new LinkedHashMap<>()).put(m.group(1), Integer.decode(m.group(2)));
            }
        }
        // Sorted type/name keys; a resource defined in several folders, such as values and
        // values-zh, appears once.
        Set<String> found = new TreeSet<>();
        Pattern value = Pattern.compile("<(string|color|dimen|style|string-array|integer-array|array|bool|integer|item)\\s[^>]*?name=\"([^\"]+)\"");
        Pattern itemType = Pattern.compile("type=\"(\\w+)\"");
        Pattern newId = Pattern.compile("@\\+id/(\\w+)");
        for (File dir : new File(args[0]).listFiles()) {
            // The qualifier is cut off, so drawable-hdpi and drawable both give drawable.
            String dirType = dir.getName().split("-")[0];
            for (File f : dir.listFiles()) {
                String text = new String(Files.readAllBytes(f.toPath()), "UTF-8");
                if (dirType.equals("values")) {
                    for (m = value.matcher(text); m.find(); ) {
                        // string-array, integer-array and array all map to type array.
                        String t = m.group(1).endsWith("array") ? "array" : m.group(1);
                        if (t.equals("item")) {
                            // The type is searched only in the matched text, which ends at name,
                            // so it must come before name; an item without it, such as a style
                            // item, is skipped.
                            Matcher it = itemType.matcher(m.group(0));
                            if (!it.find()) continue;
                            t = it.group(1);
                        }
                        found.add(t + "/" + m.group(2));
                    }
                } else {
                    // Keyed by the file name up to its first dot, so layout/main.xml gives
                    // layout/main.
                    found.add(dirType + "/" + f.getName().replaceAll("\\..*$", ""));
                    if (f.getName().endsWith(".xml")) {
                        for (m = newId.matcher(text); m.find(); ) found.add("id/" + m.group(1));
                    }
                }
            }
        }
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (String res : found) {
            String t = res.substring(0, res.indexOf('/')), name = res.substring(res.indexOf('/') + 1);
            // Dots become underscores as in R.java field names, so style Theme.App is looked up as
            // Theme_App.
            Integer id = r.getOrDefault(t, Map.of()).get(name.replace('.', '_'));
            if (id == null) throw new IllegalStateException("not in R.java: " + res);
            if (t.equals("id")) out.append("  <item type=\"id\" name=\"").append(name).append("\"/>\n");
            // Padded to eight hex digits, so id 2130837505 is written 0x7f020001.
            out.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", t, name, id));
        }
        Files.write(Paths.get(args[2]), out.append("</resources>\n").toString().getBytes("UTF-8"));
    }
}
