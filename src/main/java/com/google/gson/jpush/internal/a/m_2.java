/*
 * Reads and writes Map<K,V> values, with b handling keys, c_2 handling values and d supplying new
 * map instances. Reading picks one of two entry layouts from the first token, and it raises af
 * with z[0] plus the key when a key repeats. Writing picks its layout from the flag a.b_3 and from
 * which element types the keys convert to, and it turns each simple key into a string.
 */
package com.google.gson.jpush.internal.a;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class m_2<K, V> extends com.google.gson.jpush.al
{
	/**
	 * z[0] is the prefix of the duplicate-key message, and z[1] is the key text written for y key
	 * elements.
	 */
	private static final String[] z;
    /**
     * Read only for its b_3 flag, which decides whether keys go through b when writing.
     */
    final l a;
    private final com.google.gson.jpush.al<K> b;
    private final com.google.gson.jpush.al<V> c_2;
    private final com.google.gson.jpush.internal.ae<? extends Map<K, V>> d;

    // decodes the string table
    static
    {
        // The first pass (stage -1) stores entry 0, and the second (stage 0) stores entry 1. Each
        // character is XORed with a key chosen by its position modulo 5. z is assigned only after
        // the second entry is stored.
        String[] table = new String[2];
        String encoded = "";
        int stage = -1;
        String[] result = table;
        int index = 0;
        decode: while(true)
        {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos;
            int checkEnd;
            if(length <= 1)
            {
                pos = 0;
                checkEnd = 0;
            }
            else
            {
                pos = 0;
                checkEnd = 1;
            }
            while(true)
            {
                if(checkEnd == 0)
                {
                    int keyPos = pos;
                    char[] buffer = chars;
                    while(true)
                    {
                        char ch = buffer[pos];
                        int key;
                        switch(keyPos % 5)
                        {
                            case 0:
                                key = 122;
                                break;
                            case 1:
                                key = 72;
                                break;
                            case 2:
                                key = 22;
                                break;
                            case 3:
                                key = 27;
                                break;
                            default:
                                key = 71;
                                break;
                        }
                        buffer[pos] = (char) (key ^ ch);
                        pos = keyPos + 1;
                        if(length != 0)
                        {
                            break;
                        }
                        buffer = chars;
                        keyPos = pos;
                        pos = length;
                    }
                    checkEnd = 1;
                    continue;
                }
                if(length <= pos)
                {
                    String decoded = new String(chars).intern();
                    switch(stage)
                    {
                        case 0:
                            table[index] = decoded;
                            z = result;
                            break decode;
                        default:
                            table[index] = decoded;
                            encoded = "";
                            index = 1;
                            table = result;
                            stage = 0;
                            continue decode;
                    }
                }
                checkEnd = 0;
            }
        }
    }

    public m_2(l factory, com.google.gson.jpush.k context, Type keyType, com.google.gson.jpush.al keyAdapter, Type valueType, com.google.gson.jpush.al valueAdapter, com.google.gson.jpush.internal.ae mapConstructor)
    {
        // Each adapter is wrapped in a y together with the context and its declared type; the raw
        // adapters are not kept.
        this.b = new y<K>(context, keyAdapter, keyType);
        this.c_2 = new y<V>(context, valueAdapter, valueType);
        this.d = mapConstructor;
        this.a = factory;
    }

    @Override
    public final Object a(com.google.gson.jpush.b.a reader)
    {
        Map<K, V> map = null;
        com.google.gson.jpush.b.c jsontoken = reader.f();
        // On token i, reader.j() consumes it and null is returned without building a map.
        if(jsontoken == com.google.gson.jpush.b.c.i)
        {
            reader.j();
        }
        else
        {
            // The concrete map type comes entirely from the constructor object d.
            map = d.a();
            if(jsontoken == com.google.gson.jpush.b.c.a)
            {
                // entries written as [key, value] arrays
                reader.a();
                while(reader.e())
                {
                    // Each entry is bracketed by its own reader.a() and reader.b(). The key must
                    // be read before the value because the reader is sequential.
                    reader.a();
                    K key = b.a(reader);
                    // put returns the previous value, so this fires when the key was already
                    // present with a non-null value. Example: a repeated key "x" with values 1
                    // then 2 throws af with z[0] followed by "x".
                    if(map.put(key, c_2.a(reader)) != null)
                        throw new com.google.gson.jpush.af((new StringBuilder(z[0])).append(key).toString());
                    reader.b();
                }

                reader.b();
            }
            else
            {
                reader.c();
                while(reader.e())
                {
                    com.google.gson.jpush.internal.u_2.a_3.a(reader);
                    K key = b.a(reader);
                    if(map.put(key, c_2.a(reader)) != null)
                        throw new com.google.gson.jpush.af((new StringBuilder(z[0])).append(key).toString());
                }

                reader.d();
            }
        }
        return map;
    }


    @Override
    public final void a(com.google.gson.jpush.b.d writer, Object value)
            throws IOException
    {
        Map map = (Map) value;
        // A null map writes only writer.f().
        if(map == null)
        {
            writer.f();
            return;
        }
        // With the flag off, keys bypass b and are written through String.valueOf. For example,
        // Integer 7 becomes "7" and a null key becomes "null".
        if(!a.b_3)
        {
            writer.d();
            for(Map.Entry entry : (Set<Map.Entry>) map.entrySet())
            {
                writer.a(String.valueOf(entry.getKey()));
                c_2.a(writer, (V) entry.getValue());
            }
            writer.e();
            return;
        }
        // Both lists use the same index for each entry, so position i pairs key element i with
        // value i.
        List keyElements = new ArrayList(map.size());
        List values = new ArrayList(map.size());
        boolean hasComplexKeys = false;
        for(Map.Entry entry : (Set<Map.Entry>) map.entrySet())
        {
            com.google.gson.jpush.w keyElement = b.a((K) entry.getKey());
            keyElements.add(keyElement);
            values.add(entry.getValue());
            // With |=, a single t or com.google.gson.jpush.z key element sends the whole map down
            // the nested branch.
            hasComplexKeys |= (keyElement instanceof com.google.gson.jpush.t) || (keyElement instanceof com.google.gson.jpush.z);
        }

        // complex keys: write the map as an array of [key, value] arrays
        if(hasComplexKeys)
        {
            // Every entry takes this form, including entries with simple keys. Each key element is
            // written by ag.a and each value by c_2.
            writer.b();
            for(int i = 0; i < keyElements.size(); i++)
            {
                writer.b();
                com.google.gson.jpush.internal.ag.a((com.google.gson.jpush.w) keyElements.get(i), writer);
                c_2.a(writer, (V) values.get(i));
                writer.c();
            }

            writer.c();
            return;
        }
        writer.d();
        for(int i = 0; i < keyElements.size(); i++)
        {
            com.google.gson.jpush.w keyElement = (com.google.gson.jpush.w) keyElements.get(i);
            if(keyElement instanceof com.google.gson.jpush.ac)
            {
                // The first true check decides the text: if k() holds, the key is
                // String.valueOf(primitive.b()). If none hold, an AssertionError is thrown.
                com.google.gson.jpush.ac primitive = keyElement.j();
                if(primitive.k())
                    writer.a(String.valueOf(primitive.b()));
                else if(primitive.a())
                    writer.a(Boolean.toString(primitive.g()));
                else if(primitive.l())
                    writer.a(primitive.c());
                else
                    throw new AssertionError();
            }
            else
            if(keyElement instanceof com.google.gson.jpush.y)
            {
                writer.a(z[1]);
            }
            else
            {
                // t and z were already routed to the nested branch, so only other element types
                // reach this.
                throw new AssertionError();
            }
            c_2.a(writer, (V) values.get(i));
        }

        writer.e();
    }
}
