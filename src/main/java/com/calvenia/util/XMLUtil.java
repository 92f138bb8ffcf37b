/*
 * Static helpers for DOM documents: create an empty one, parse a file, validate against an XML
 * Schema loaded from the classpath, and write to a file. The combined open and save variants chain
 * parsing or saving with validation. A document is returned or written only after it passes
 * validation. Checked exceptions are logged to the root log4j logger and reported as null or false
 * rather than thrown.
 */
package com.calvenia.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class XMLUtil {

    public static Document createEmptyXMLDocument() {
        DocumentBuilder docBuilder = null;
        DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
        docBuilderFactory.setIgnoringElementContentWhitespace(true);
        try {
            docBuilder = docBuilderFactory.newDocumentBuilder();
        } catch (ParserConfigurationException ex) {
            Logger.getRootLogger().log(Level.ERROR, ex.getMessage(), ex);
            // Null signals a parser configuration error; callers must check for it.
            return null;
        }
        return docBuilder.newDocument();
    }

    public static boolean validateXMLDocument(String xmlFileName, String xsdFileName) {
        // A missing or unparsable file makes openXMLDocument return null, which the overload below
        // turns into false.
        return validateXMLDocument(openXMLDocument(xmlFileName), xsdFileName);
    }

    public static boolean validateXMLDocument(Document doc, String xsdFileName) {
        if ((doc == null) || (xsdFileName == null)) {
            return false;
        }

        // The schema path is resolved on the classpath through XMLUtil.class, so a leading slash
        // means the classpath root. Try-with-resources closes the stream.
        try (InputStream xsdStream = XMLUtil.class.getResourceAsStream(xsdFileName)) {
            SchemaFactory schemaFactory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
            Source schemaFile = new StreamSource(xsdStream);
            // The schema is compiled again on every call; nothing is cached between validations.
            Schema schema = schemaFactory.newSchema(schemaFile);
            Validator validator = schema.newValidator();
            // Validates the in-memory DOM directly rather than re-reading any file. A schema
            // violation surfaces as SAXException.
            validator.validate(new DOMSource(doc));
        } catch (SAXException ex) {  // Validation errors
            Logger.getRootLogger().log(Level.ERROR, ex.getMessage(), ex);
            return false;
        } catch (IOException ex) {   // Reading problems
            Logger.getRootLogger().log(Level.ERROR, ex.getMessage(), ex);
            return false;
        }

        return true;
    }

    public static Document openXMLDocument(String xmlFileName) {
        if (xmlFileName != null) {
            try {
                DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
                // Do not resolve external entities or DTDs
                docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                docBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                docBuilderFactory.setExpandEntityReferences(false);
                DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
                // This is a file-system path, unlike the schema path, which is a classpath
                // resource.
                return docBuilder.parse(new File(xmlFileName));
            } catch (ParserConfigurationException ex) {  // Parser config problems
                Logger.getRootLogger().log(Level.ERROR, ex.getMessage(), ex);
                return null;
            } catch (SAXException ex) {                  // Parsing errors
                Logger.getRootLogger().log(Level.ERROR, ex.getMessage(), ex);
                return null;
            } catch (IOException ex) {                   // Reading problems
                Logger.getRootLogger().log(Level.ERROR, ex.getMessage(), ex);
                return null;
            }
        }
        return null;
    }

    public static Document openXMLDocument(String xmlFileName, String xsdFileName) {
        Document doc = openXMLDocument(xmlFileName);
        // Returns null both when parsing fails and when validation fails, so callers cannot tell
        // the two apart.
        return validateXMLDocument(doc, xsdFileName) ? doc : null;
    }

    public static boolean saveXMLDocument(Document doc, String xmlFileName) {
        if ((xmlFileName == null) || (doc == null)) {
            return false;
        }

        try {
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            // A transformer built without a stylesheet copies the DOM unchanged, and no output
            // properties are set, so the transformer's defaults decide encoding and formatting.
            Transformer transformer = transformerFactory.newTransformer();
            DOMSource source = new DOMSource(doc);
            // The file is created or overwritten before transform runs, and try-with-resources
            // closes it even if transform throws.
            try (FileOutputStream out = new FileOutputStream(new File(xmlFileName))) {
                StreamResult result = new StreamResult(out);
                transformer.transform(source, result);
            }
        } catch (IOException ex) {   // Opening or closing the file
            Logger.getRootLogger().log(Level.ERROR, ex.getMessage(), ex);
            return false;
        } catch (TransformerConfigurationException ex) {
            Logger.getRootLogger().log(Level.ERROR, ex.getMessage(), ex);
            return false;
        } catch (TransformerException ex) {
            Logger.getRootLogger().log(Level.ERROR, ex.getMessage(), ex);
            return false;
        }

        return true;
    }

    public static boolean saveXMLDocument(Document doc, String xmlFileName, String xsdFileName) {
        // Writes only when validation passes; an invalid document leaves any existing file
        // untouched and returns false.
        return validateXMLDocument(doc, xsdFileName) ? saveXMLDocument(doc, xmlFileName) : false;
    }
}
