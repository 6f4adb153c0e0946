/*
 * Holds view markup and renders it with Mustache. Loading checks CacheUtils first. On a miss it
 * reads the resource through FileUtils, parses it as XML with Jsoup, applies each manipulator
 * registered in ZennovikApplication in list order, and stores the serialized result back in
 * CacheUtils. getCode renders the stored markup against a model, or returns it unchanged when
 * there is no model.
 */
package ir.zennovik.sdk;

import com.github.mustachejava.DefaultMustacheFactory;
import com.github.mustachejava.Mustache;
import com.github.mustachejava.MustacheFactory;

import ir.zennovik.sdk.xmlmanipulators.ManipulatorInterface;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URI;
import java.net.URISyntaxException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.parser.Parser;

public class View extends Response {

    private String code = "";
    private Object model = null;
    MustacheFactory compiler = new DefaultMustacheFactory();

    /**
     * The model is assigned only after loading succeeds; on failure the stack trace is printed and
     * the model stays null.
     */
    public View(String viewFilePath, Object model) {
        try {
            LoadFromResources(viewFilePath);
            this.model = model;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public View(String viewFilePath) {
        this(viewFilePath, null);
    }

    public View() {
        code = "";
    }

    public void setMustacheModel(Object model) {
        this.model = model;
    }

    public void LoadFromResources(String path) throws IOException, URISyntaxException {
        code = CacheUtils.get(path);
        // Null and empty cache results both count as a miss, so a view whose processed markup is
        // empty is reloaded every time.
        if (code == null || code.equals("")) {
            String source = FileUtils.readFile(path);
            Document doc = Jsoup.parse(source, Parser.xmlParser());
            for (ManipulatorInterface codeManipulator : ZennovikApplication.getCodeManipulators())
                codeManipulator.manipulate(doc);
            this.code = doc.toString();
            CacheUtils.set(path, this.code);
        }
    }

    public void setContent(String code) {
        this.code = code;
    }

    /**
     * The URI's text is passed as a resource name, so it goes through the class-loader lookup, not
     * through FileUtils.readFile(URI).
     */
    public void setViewPath(URI path) throws IOException, URISyntaxException {
        LoadFromResources(path.toString());
    }

    public void setViewPath(String resourceName) {
        try {
            LoadFromResources(resourceName);
        } catch (Exception e) {
            // Outside debug mode, load failures are dropped without output.
            if (ZennovikApplication.debug)
                e.printStackTrace();
        }
    }

    /**
     * A non-null argument overrides the stored model; when both are null the markup is returned
     * without rendering, and otherwise the template is compiled again on each call.
     */
    public String getCode(Object model) throws IOException {
        var result = this.code;
        if (model == null)
            model = this.model;
        if (model != null) {
            Mustache generator = compiler.compile(new StringReader(code), "");
            StringWriter writer = new StringWriter();
            generator.execute(writer, model).flush();
            result = writer.toString();
        }
        return result;
    }

    public String getCode() {
        try {
            return getCode(null);
        } catch (IOException e) {
            e.printStackTrace();
            // Returns null when rendering throws an IOException.
            return null;
        }
    }

    public String GetRawCode() {
        return code;
    }

    public void SetRawCode(String code) {
        this.code = code;
    }
}
