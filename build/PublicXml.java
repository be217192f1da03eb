/*
 * Copies a resource tree into a freshly emptied output folder and writes
 * values/public_generated.xml next to the copies. main first reads R.java with readR into a map
 * from type to name to hex id, then clears the output with deleteTree. It walks the source tree
 * once: it copies each file, collects every @+id/ name it references, and records each resource it
 * defines per type through add. Afterwards the collected names are matched against the R.java map.
 * Only names that R.java already lists produce an id item or a public entry, so resources it does
 * not know stay unpinned.
 */
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Build step: copies the resource folder to an output folder and adds
 * values/public_generated.xml, which pins every resource defined there to the
 * id that the first commit's R.java gives it, and declares the ids that the
 * layouts make with "@+id/" so that aapt pins those too.
 *
 * Usage: java build/PublicXml.java R.java resDir outDir
 */
public class PublicXml {

	public static void main(String[] args) throws IOException {
		Map<String, Map<String, String>> rIds = readR(Paths.get(args[0]));
		Path res = Paths.get(args[1]);
		Path out = Paths.get(args[2]);
		// The output is removed first so that files deleted from resDir do not survive in outDir
		// from an earlier run.
		deleteTree(out);
		// Tree maps and sets keep types and names sorted, so the XML lists its entries in the same
		// order on every run.
		Map<String, Set<String>> defined = new TreeMap<>();
		Set<String> declaredIds = new TreeSet<>();
		Set<String> usedIds = new TreeSet<>();
		Pattern plusId = Pattern.compile("@\\+id/([A-Za-z0-9_.]+)");
		// string-array and integer-array must come before string in the alternation. With string
		// first, "<string-array name=\"x\">" would match as string, because \b holds between the g
		// and the dash. Group 2 keeps the attribute text for the name and type searches.
		Pattern valueItem = Pattern.compile("<(string-array|integer-array|string|color|dimen|style|array|attr|bool|integer|item|drawable|plurals)\\b([^>]*)>");
		Pattern nameAttr = Pattern.compile("\\bname=\"([^\"]+)\"");
		Pattern typeAttr = Pattern.compile("\\btype=\"([^\"]+)\"");
		try (Stream<Path> walk = Files.walk(res)) {
			// The walk yields res itself first. Its relative path is empty, so target is out and
			// the directory branch recreates it.
			for (Path p : (Iterable<Path>) walk::iterator) {
				Path target = out.resolve(res.relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(target);
					continue;
				}
				Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
				String dir = p.getParent().getFileName().toString();
				// The type is the folder name up to its first dash: values-zh-rCN gives values and
				// drawable-hdpi gives drawable.
				String type = dir.contains("-") ? dir.substring(0, dir.indexOf('-')) : dir;
				String file = p.getFileName().toString();
				// Only .xml files are read. Any other file gets empty text, so it adds no ids, and
				// outside values it is recorded by its file name alone.
				String text = file.endsWith(".xml") ? new String(Files.readAllBytes(p), StandardCharsets.UTF_8) : "";
				Matcher m = plusId.matcher(text);
				while (m.find()) {
					usedIds.add(m.group(1));
				}
				if (!type.equals("values")) {
					// Outside values, a file defines one resource named by the text before its
					// first dot: layout/main.xml gives layout main and drawable/icon.9.png gives
					// drawable icon.
					String name = file.substring(0, file.indexOf('.'));
					add(defined, type, name);
					continue;
				}
				Matcher v = valueItem.matcher(text);
				while (v.find()) {
					Matcher n = nameAttr.matcher(v.group(2));
					// A value tag without a name attribute defines nothing and is skipped.
					if (!n.find()) {
						continue;
					}
					String tag = v.group(1);
					String kind = tag;
					if (tag.equals("item")) {
						Matcher t = typeAttr.matcher(v.group(2));
						if (!t.find()) {
							continue; // an item inside a style or array
						}
						// For <item type="id" name="x"/> the kind becomes id, so it is recorded
						// under R.java's id class.
						kind = t.group(1);
					} else if (tag.endsWith("array")) {
						// string-array and integer-array are both filed as array, so all three
						// tags are looked up in R.java's array class.
						kind = "array";
					}
					if (kind.equals("id")) {
						// Ids declared in values files are remembered so that no second id item is
						// written for them below.
						declaredIds.add(n.group(1));
					}
					add(defined, kind, n.group(1));
				}
			}
		}
		for (String id : usedIds) {
			// Each @+id/ name is also recorded as a defined id, so it gets a public entry when
			// R.java lists it.
			add(defined, "id", id);
		}
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<!-- written by build/PublicXml.java -->\n<resources>\n");
		for (String id : usedIds) {
			// An id item is written only for a referenced name that no values file declares and
			// that R.java's id class holds. Dots become underscores for the lookup, so a.b looks
			// up the field a_b.
			if (!declaredIds.contains(id) && rIds.getOrDefault("id", Map.of()).containsKey(id.replace('.', '_'))) {
				xml.append("\t<item type=\"id\" name=\"").append(id).append("\"/>\n");
			}
		}
		for (Map.Entry<String, Set<String>> e : defined.entrySet()) {
			Map<String, String> ids = rIds.get(e.getKey());
			// A type with no class in R.java, such as styleable, which readR leaves out, produces
			// no entries.
			if (ids == null) {
				continue;
			}
			for (String name : e.getValue()) {
				String id = ids.get(name.replace('.', '_'));
				if (id != null) {
					xml.append("\t<public type=\"").append(e.getKey()).append("\" name=\"").append(name)
							.append("\" id=\"").append(id).append("\"/>\n");
				}
			}
		}
		xml.append("</resources>\n");
		// values is created here in case the source tree has no values folder.
		Files.createDirectories(out.resolve("values"));
		Files.write(out.resolve("values/public_generated.xml"), xml.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void add(Map<String, Set<String>> map, String type, String name) {
		map.computeIfAbsent(type, k -> new TreeSet<>()).add(name);
	}

	/** type -> (name -> "0x7f......") from the constants of R.java */
	private static Map<String, Map<String, String>> readR(Path r) throws IOException {
		Map<String, Map<String, String>> ids = new TreeMap<>();
		Pattern cls = Pattern.compile("public static final class (\\w+)");
		Pattern field = Pattern.compile("public static final int (\\w+) = (\\d+);");
		String type = null;
		// A class line sets the current type, and each following int constant is filed under it
		// until the next class line. Only decimal constants match the field pattern; int[] fields
		// and hex literals do not.
		for (String line : Files.readAllLines(r, StandardCharsets.UTF_8)) {
			Matcher c = cls.matcher(line);
			if (c.find()) {
				type = c.group(1);
				continue;
			}
			Matcher f = field.matcher(line);
			// The decimal value is rewritten as eight hex digits, so 2130903040 becomes
			// 0x7f030000.
			if (f.find() && type != null && !type.equals("styleable")) {
				ids.computeIfAbsent(type, k -> new TreeMap<>()).put(f.group(1),
						String.format("0x%08x", Long.parseLong(f.group(2))));
			}
		}
		return ids;
	}

	private static void deleteTree(Path dir) throws IOException {
		if (!Files.exists(dir)) {
			return;
		}
		try (Stream<Path> walk = Files.walk(dir)) {
			// Reverse path order puts every child before its parent, so each directory is already
			// empty when File.delete reaches it.
			walk.sorted((a, b) -> b.compareTo(a)).map(Path::toFile).forEach(File::delete);
		}
	}
}
