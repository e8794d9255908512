/*
 * Builds a tree of named children and writes it as tab-indented XML tags into a StringBuilder. A
 * child whose value is another XmlWriter becomes a nested block, a null value becomes a
 * self-closing tag, and any other value is appended in its string form between the tags.
 */
package com.zentezo.net;

import java.util.ArrayList;

/**
 * Xmlwriter类
 * 
 */
public class XmlWriter {
   /**
    * Static nesting level shared by all calls; it is raised before each recursive call and lowered
    * after it, so it drives the tab indent.
    */
   private static int  depth=0;
	
   public static void appendXml(XmlWriter tree,StringBuilder sb)
   {
      if(tree ==null || sb==null)
    	  return;
      
      ArrayList children = tree.getChildren();
      
      for(int i=0;i<children.size();i++)
      {
		String name = ((XmlElement) children.get(i)).getName();
    	  Object value = ((XmlElement) children.get(i)).getValue(); 
    	  if (value != null)
    	  {
    		  appendIndent(sb);
    		  sb.append("<" + name + ">"); // open tag
    		  // E.g. a child "a" holding a writer with child "b" = "1" yields
    		  // "<a>\n\t<b>1</b>\n</a>\n".
    		  if (value instanceof XmlWriter)
    		  {
    			  depth ++;
    			  sb.append("\n"); // separates tag line from sub-tags
    			  appendXml((XmlWriter) value, sb);
    			  depth -- ;
    			  appendIndent(sb);
    			  sb.append("</" + name + ">\n"); // close tag
    		  } 
    		  else 
    		  {
    			  sb.append(value); // tag contains value

    			  sb.append("</" + name + ">\n"); // close tag
    		  }
    	  }
    	  else
    	  {
			  appendIndent(sb);
    		  sb.append("<" + name + "/>\n");
    	  }
		}
	}
   
   private static void appendIndent(StringBuilder sb)
   {
	   for (int i = 0 ; i < depth ; i++)
	   {
		   sb.append("\t");
	   }	   
   }

	/**
	 * Kept in insertion order, which is the order the tags are written; repeated names are
	 * allowed.
	 */
	private ArrayList children = new ArrayList();

	public ArrayList getChildren()
	{
		return children;
	}

	public void addChild(String name, Object value)
	{
		children.add(new XmlElement(name, value));
	}

	/**
	 * 内嵌类 Xml标签类
	 */
	public final class XmlElement {

		private String name;
		private Object value;

		/**
		 * 
		 * @param name
		 *            元素名称
		 * @param value
		 *            元素值
		 */
		public XmlElement(String name, Object value)
		{
			this.name = name;
			this.value = value;
		}

		/**
		 * @return Returns the value.
		 */
		public Object getValue()
		{
			return value;
		}

		/**
		 * @return Returns the name.
		 */
		public String getName()
		{
			return name;
		}
	}
}
